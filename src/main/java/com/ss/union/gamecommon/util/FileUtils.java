package com.ss.union.gamecommon.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file reads and stream-to-file copies.
 */
public class FileUtils {
  /**
   * The file's text in UTF-8, or null when it is missing or cannot be read.
   */
  public static String readFile(String path) {
    File file = new File(path);
    if (!file.isFile()) {
      return null;
    }
    try (InputStream in = new FileInputStream(file)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(in, out);
      return out.toString("UTF-8");
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Copies the stream into the file (appending when append is set), creating its folder. The
   * stream is left open for the caller to close.
   */
  public static void writeToFile(InputStream in, File file, boolean append) throws IOException {
    File parent = file.getParentFile();
    if (parent != null && !parent.exists() && !parent.mkdirs()) {
      throw new IOException("cannot create " + parent);
    }
    try (OutputStream out = new FileOutputStream(file, append)) {
      copy(in, out);
    }
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
  }
}
