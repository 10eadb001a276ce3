package com.ss.union.gamecommon.promotion;

/** A day of the privacy policy's period, as the game gives it. */
public class PrivacyTime {
    private final int year;
    private final int month;
    private final int day;

    public PrivacyTime(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
