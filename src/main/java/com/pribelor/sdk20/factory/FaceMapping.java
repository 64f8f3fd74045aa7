/*
 * Converts an integer event into an integer code by its tens group, event / 10, using a fixed
 * table for groups 0 to 48; any other group is returned as is. FMMappingFactory returns it for
 * "face++" and "stub_face++" in any letter case. SenseTimeMapping holds the same table entry for
 * entry, so the two give the same result for every input, while ArcSoftMapping uses a different
 * table covering only groups 0 to 39.
 */
package com.pribelor.sdk20.factory;

public class FaceMapping implements IAbleMapping {

    // 按 event / 10 分组映射; 未列出的组返回组号本身
    @Override
    public int mapping(int event) {
        int effectEvent;
        // Only the tens count: 30 through 39 all give 6, and 125 is group 12, giving 52. Inputs
        // from -9 to -1 truncate to group 0 and give 16.
        switch (event / 10){
            case 0:
                effectEvent = 16;
                break;
            case 1:
                effectEvent = 0;
                break;
            case 2:
                effectEvent = 1;
                break;
            case 3:
                effectEvent = 6;
                break;
            case 4:
                effectEvent = 9;
                break;
            case 5:
                effectEvent = 13;
                break;
            case 6:
                effectEvent = 32;
                break;
            case 7:
                effectEvent = 31;
                break;
            case 8:
                effectEvent = 26;
                break;
            case 9:
                effectEvent = 23;
                break;
            case 10:
                effectEvent = 19;
                break;
            case 11:
                effectEvent = 73;
                break;
            case 12:
                effectEvent = 52;
                break;
            case 13:
                effectEvent = 104;
                break;
            case 14:
                effectEvent = 55;
                break;
            case 15:
                effectEvent = 72;
                break;
            case 16:
                effectEvent = 33;
                break;
            case 17:
                effectEvent = 65;
                break;
            case 18:
                effectEvent = 67;
                break;
            case 19:
                effectEvent = 35;
                break;
            case 20:
                effectEvent = 84;
                break;
            case 21:
                effectEvent = 93;
                break;
            case 22:
                effectEvent = 102;
                break;
            case 23:
                effectEvent = 90;
                break;
            case 24:
                effectEvent = 98;
                break;
            case 25:
                effectEvent = 87;
                break;
            case 26:
                effectEvent = 49;
                break;
            case 27:
                effectEvent = 82;
                break;
            case 28:
                effectEvent = 83;
                break;
            case 29:
                effectEvent = 46;
                break;
            case 30:
                effectEvent = 76;
                break;
            case 31:
                effectEvent = 58;
                break;
            case 32:
                effectEvent = 105;
                break;
            case 33:
                effectEvent = 61;
                break;
            case 34:
                effectEvent = 75;
                break;
            case 35:
                effectEvent = 68;
                break;
            case 36:
                effectEvent = 70;
                break;
            case 37:
                effectEvent = 42;
                break;
            case 38:
                effectEvent = 40;
                break;
            case 39:
                effectEvent = 43;
                break;
            case 40:
                effectEvent = 53;
                break;
            case 41:
                effectEvent = 54;
                break;
            case 42:
                effectEvent = 56;
                break;
            case 43:
                effectEvent = 57;
                break;
            case 44:
                effectEvent = 59;
                break;
            case 45:
                effectEvent = 60;
                break;
            case 46:
                effectEvent = 62;
                break;
            case 47:
                effectEvent = 63;
                break;
            case 48:
                effectEvent = 45;
                break;
            // Reached for groups above 48 or below 0: 490 returns 49 and -25 returns -2. The table
            // already outputs some of these numbers, for example 450 is group 45 and returns 60,
            // while 600 falls here and also returns 60, so callers cannot tell those inputs apart.
            default:
                effectEvent = event / 10;
                break;
        }

        // Every case assigns effectEvent exactly once; the method reads no fields and changes
        // nothing.
        return effectEvent;
    }

}
