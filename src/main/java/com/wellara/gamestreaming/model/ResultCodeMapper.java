/*
 * Normalises server result codes before AccountModelImpl passes them to a ResultCallback.
 */
package com.wellara.gamestreaming.model;

public class ResultCodeMapper {
    // Known server codes pass through unchanged; any other code maps to -1.
    static public int mapResultCode(int code) {
        switch (code) {
            case 0:
                return 0;
            case 604:
                return 604;
            case 1402:
                return 1402;
            case 10001:
                return 10001;
            case 499:
                return 499;
            case 500:
                return 500;
            case 1101:
                return 1101;
            case 1102:
                return 1102;
            case 1103:
                return 1103;
            // For example, 404 or 1 falls through to here and becomes -1, the same value
            // AccountModelImpl reports when the request stream errors.
            default:
                return -1;
        }
    }
}
