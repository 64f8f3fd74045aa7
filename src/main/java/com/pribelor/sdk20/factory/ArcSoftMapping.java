/*
 * Converts an integer event into an integer code by looking up its tens group, event / 10, in a
 * fixed table. FMMappingFactory returns this class for "arcsoft" and "stub_arcsoft". Groups 0 to
 * 39 have table entries and every other group is returned unchanged, so the last digit of the
 * input never affects the result.
 */
package com.pribelor.sdk20.factory;

public class ArcSoftMapping implements IAbleMapping {
    // 按 event / 10 分组映射; 未列出的组返回组号本身
    @Override
    public int mapping(int event) {
        // Every case assigns this once before the single return, and the method keeps no state.
        int i;
        // Integer division truncates toward zero, so 0 to 9 and also -9 to -1 all land in group 0
        // and give 9; 125 is group 12 and gives 39.
        switch (event / 10) {
            case 0:
                i = 9;
                break;
            case 1:
                i = 0;
                break;
            case 2:
                i = 1;
                break;
            case 3:
                i = 3;
                break;
            case 4:
                i = 5;
                break;
            case 5:
                i = 7;
                break;
            case 6:
                i = 18;
                break;
            case 7:
                i = 17;
                break;
            case 8:
                i = 15;
                break;
            case 9:
                i = 13;
                break;
            case 10:
                i = 11;
                break;
            case 11:
                i = 48; //摸肩
                break;
            case 12:
                i = 39; //点赞
                break;
            case 13:
                i = 95; //托腮
                break;
            case 14:
                i = 45; //加油
                break;
            case 15:
                i = 42; //比心
                break;
            case 16:
                i = 19; //抖肩
                break;
            case 17:
                i = 26; //巴掌
                break;
            case 18:
                i = 24; //觅
                break;
            case 19:
                i = 22; //嘟嘴
                break;
            case 20:
                i = 75; //平眉
                break;
            case 21:
                i = 84; //皱眉
                break;
            case 22:
                i = 93; //扬眉
                break;
            case 23:
                i = 81; //台梨
                break;
            case 24:
                i = 89;
                break;
            case 25:
                i = 78; //八字
                break;
            case 26:
                i = 100; //飞吻
                break;
            case 27:
                i = 66; //苦笑
                break;
            case 28:
                i = 71; //大笑
                break;
            case 29:
                i = 99; //酷
                break;
            case 30:
                i = 60; //可爱
                break;
            case 31:
                i = 51; //扮鬼脸
                break;
            case 32:
                i = 96; //羞涩
                break;
            case 33:
                i = 57; //呆
                break;
            case 34:
                i = 54; //大惊
                break;
            case 35:
                i = 29; //摆手
                break;
            case 36:
                i = 37; //bang
                break;
            case 37:
                i = 34; //wink
                break;
            case 38:
                i = 31; //wink2
                break;
            case 39:
                i = 97; //kiss
                break;
            // Groups 40 and up, or below zero, end here: 400 gives 40 and -15 gives -1. These
            // pass-through numbers can equal table outputs, for example 450 gives 45 just as 140
            // does through group 14, so a result does not always identify its group.
            default:
                i = event / 10;
                break;
        }
        return i;
    }
}
