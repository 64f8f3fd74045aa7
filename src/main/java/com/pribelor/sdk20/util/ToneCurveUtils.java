/*
 * Parses a big-endian binary stream of tone curves into arrays of PointF, and flattens one point
 * array into interleaved x,y floats. readAcvInputData reads every field through readUInt16: first
 * two header values, then for each curve a point count followed by that many (y, x) pairs. Each
 * coordinate is scaled from the 0..255 range toward 0..1. The method closes the stream itself.
 */
package com.pribelor.sdk20.util;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ToneCurveUtils {

    /**
     * The output holds twice as many values as there are points, and point i goes to indexes 2i
     * and 2i+1; two points give [x0, y0, x1, y1].
     */
    public static float[] pointToFloatArray(PointF[] curvePoints) {
        float[] coordinates = new float[curvePoints.length * 2];
        for (int i = 0; i < coordinates.length / 2; ++i) {
            coordinates[i * 2] = curvePoints[i].x;
            coordinates[i * 2 + 1] = curvePoints[i].y;
        }
        return coordinates;
    }

    /**
     * 二进制流 读取 转 list<PointF[]>
     */
    public static List<PointF[]> readAcvInputData(final InputStream paramInputStream) {
        List<PointF[]> pointFs = new ArrayList<>();
        try {
            int version = readUInt16(paramInputStream);
            // The header holds two 16-bit fields, and the second is the number of curves that
            // follow.
            int curveNum = readUInt16(paramInputStream);

            pointFs.clear();
            for (int i = 0; i < curveNum; ++i) {
                // Each curve begins with its own 16-bit point count.
                short pointCount = (short) readUInt16(paramInputStream);
                PointF[] pointFArray = new PointF[pointCount];
                for (int j = 0; j < pointCount; ++j) {
                    // Points are stored y first, then x. Both are multiplied by about 1/255, so a
                    // stored 255 becomes about 1.0 and 128 about 0.502.
                    float y = readUInt16(paramInputStream);
                    float x = readUInt16(paramInputStream);
                    pointFArray[j] = new PointF(x * 0.003921569f, y * 0.003921569f);
                }
                pointFs.add(pointFArray);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, so callers must not read from it afterwards.
            try {
                paramInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return pointFs;
    }

    /**
     * Combines two bytes big-endian: bytes 0x01 and 0x02 give 258. read() returns -1 at end of
     * stream, so the OR is negative if either byte is missing, and that throws EOFException.
     */
    private static int readUInt16(InputStream in) throws IOException {
        int high = in.read();
        int low = in.read();
        if ((high | low) < 0) {
            throw new EOFException();
        }
        return high << 8 | low;
    }
}
