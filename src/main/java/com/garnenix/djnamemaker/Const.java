/*
 * Static defaults that several screens read and write; the test helper resets them to these same
 * values, so a changed default must change there too.
 */
package com.garnenix.djnamemaker;

/**
 * Values shared between the screens: the echo parameters, in the same string form as the echo
 * dialog rows, and the ticked rows of the music file and delay lists.
 */
public class Const {
    public static String inGain = "0.6";
    public static String outGain = "0.6";
    public static String delays = "110";
    public static String decays = "0.5";
    public static int musicfilepos = 0;
    public static int delaypos = 0;
}
