/*
 * Turns a key into an integer code by its tens group, key / 10: groups 0 to 48 are looked up in a
 * fixed table, other groups come back unchanged. FMMappingFactory returns this class for
 * "SenseTime" or "stub_sensetime" in any letter case. The table matches FaceMapping's entry for
 * entry, so editing one without the other makes the two face SDK names give different results.
 */
package com.pribelor.sdk20.factory;

/**
 * 商汤 --> 通用 mapping
 */
public class SenseTimeMapping implements IAbleMapping {

    // 按 key / 10 分组映射; 未列出的组返回组号本身
    @Override
    public int mapping(int key) {
        int event;
        // Truncating division drops the last digit: 0 to 9 give group 0 and code 16, 480 to 489
        // give group 48 and code 45, and -1 to -9 also give 16.
        switch (key / 10) {
            case 0:
                event = 16;
                break;
            case 1:
                event = 0;
                break;
            case 2:
                event = 1;
                break;
            case 3:
                event = 6;
                break;
            case 4:
                event = 9;
                break;
            case 5:
                event = 13;
                break;
            case 6:
                event = 32;
                break;
            case 7:
                event = 31;
                break;
            case 8:
                event = 26;
                break;
            case 9:
                event = 23;
                break;
            case 10:
                event = 19;
                break;
            case 11:
                event = 73;
                break;
            case 12:
                event = 52;
                break;
            case 13:
                event = 104;
                break;
            case 14:
                event = 55;
                break;
            case 15:
                event = 72;
                break;
            case 16:
                event = 33;
                break;
            case 17:
                event = 65;
                break;
            case 18:
                event = 67;
                break;
            case 19:
                event = 35;
                break;
            case 20:
                event = 84;
                break;
            case 21:
                event = 93;
                break;
            case 22:
                event = 102;
                break;
            case 23:
                event = 90;
                break;
            case 24:
                event = 98;
                break;
            case 25:
                event = 87;
                break;
            case 26:
                event = 49;
                break;
            case 27:
                event = 82;
                break;
            case 28:
                event = 83;
                break;
            case 29:
                event = 46;
                break;
            case 30:
                event = 76;
                break;
            case 31:
                event = 58;
                break;
            case 32:
                event = 105;
                break;
            case 33:
                event = 61;
                break;
            case 34:
                event = 75;
                break;
            case 35:
                event = 68;
                break;
            case 36:
                event = 70;
                break;
            case 37:
                event = 42;
                break;
            case 38:
                event = 40;
                break;
            case 39:
                event = 43;
                break;
            case 40:
                event = 53;
                break;
            case 41:
                event = 54;
                break;
            case 42:
                event = 56;
                break;
            case 43:
                event = 57;
                break;
            case 44:
                event = 59;
                break;
            case 45:
                event = 60;
                break;
            case 46:
                event = 62;
                break;
            case 47:
                event = 63;
                break;
            case 48:
                event = 45;
                break;
            // Groups past 48 or below 0 pass through: key 500 returns 50 and key -11 returns -1.
            // The table also yields numbers in this range, so key 520 and key 120, group 12, both
            // return 52.
            default:
                event = key / 10;
                break;
        }
        // Every path assigns event exactly once before this return; the method reads no fields and
        // changes nothing.
        return event;
    }
}
