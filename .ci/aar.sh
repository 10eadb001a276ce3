#!/usr/bin/env bash
# Unpacks the AAR dependencies copied to target/deps (classes into target/classes, resources for aapt)
# and runs Debian's aapt over src/main/res and the AARs' res, giving R classes and target/resources.ap_.
set -e
cd target
rm -rf aar && mkdir -p aar classes generated-sources/r
extra=""; resargs=""
for f in deps/*.aar; do
  n=$(basename "$f" .aar); mkdir -p aar/$n; (cd aar/$n && jar xf ../../$f)
  [ -f aar/$n/classes.jar ] && (cd classes && jar xf ../aar/$n/classes.jar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/$n/AndroidManifest.xml | head -1)
  if [ -d aar/$n/res ] && [ -n "$(ls aar/$n/res)" ]; then
    # aapt reads <item type="id"> but not the short <id> form
    find aar/$n/res -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' {} +
    resargs="$resargs -S aar/$n/res"
  fi
  [ -n "$pkg" ] && extra="$extra:$pkg"
done
for f in deps/*.jar; do (cd classes && jar xf ../$f); done
rm -rf classes/META-INF
aapt package -f -m --auto-add-overlay --extra-packages "${extra#:}" -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res $resargs -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
