/*
 * Supplies demo kicks by parsing bundled raw-resource files of gyroscope samples into KickData. A
 * shared index selects the current sample. It starts at a random position, and advanceSample moves
 * it through the list in a cycle. loadSample marks each result it returns as a demo kick.
 */
package com.lorvidex.internal;

import android.content.Context;

import com.lorvidex.smartball.models.KickData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SampleKickSource {

    private static int[] SAMPLE_IDS = { RawResources.sample_bendleft_1, RawResources.sample_bendleft_2,
            RawResources.sample_bendleft_3, RawResources.sample_bendright_1,
            RawResources.sample_knuckle_1, RawResources.sample_knuckle_2,
            RawResources.sample_power_1, RawResources.sample_power_2,
            RawResources.sample_power_3 };

    /**
     * The starting index lies between 0 and 8: Math.random() times 8, rounded, so the first and
     * last samples are each half as likely as the others.
     */
    private static int sampleIndex = (int) Math.round(Math.random() * (SAMPLE_IDS.length - 1));

    public static KickData getRandomSample(Context context) {
        return loadSample(context, SAMPLE_IDS[sampleIndex]);
    }

    /**
     * Wraps with modulo, e.g. index 8 moves to 9 % 9 = 0.
     */
    public static void advanceSample() {
        sampleIndex += 1;
        sampleIndex = sampleIndex % SAMPLE_IDS.length;
    }

    /**
     * parseSampleFile returns null when parsing fails, and then sample.toKickData() throws
     * NullPointerException.
     */
    public static KickData loadSample(Context context, int resourceId) {
        SwingSample sample = parseSampleFile(context, resourceId);
        KickData kickData = sample.toKickData();
        kickData.isDemoKick = true;
        return kickData;
    }

    private static SwingSample parseSampleFile(Context context, int resourceId) {

        SwingSample sample = null;
        BufferedReader reader = null;

        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // The resource is read twice: the first pass counts lines to size the arrays, and
            // starting at -1 leaves the header line out of the count.
            int lineCount = -1;
            while (reader.readLine() != null) {
                lineCount += 1;
            }
            reader.close();

            double[] gyroX = new double[lineCount];
            double[] gyroY = new double[lineCount];
            double[] gyroZ = new double[lineCount];
            inputStream = context.getResources().openRawResource(resourceId);
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int row = 0;
            // the first line holds a single integer, the remaining lines x,y,z samples
            int receipt = Integer.valueOf(reader.readLine());
            String line;

            // Each data line needs at least three comma-separated numbers; a shorter line throws
            // ArrayIndexOutOfBoundsException, which is caught below, so the method returns null.
            while ((line = reader.readLine()) != null) {
                String[] lineParts = line.split(",");
                gyroX[row] = Double.valueOf(lineParts[0]);
                gyroY[row] = Double.valueOf(lineParts[1]);
                gyroZ[row] = Double.valueOf(lineParts[2]);

                row += 1;
            }

            sample = new SwingSample(gyroX, gyroY, gyroZ, receipt).calculate();
        } catch (Exception e) {
            // Any failure, from a missing resource to a malformed number, is logged and leaves
            // sample null.
            ErrorLog.debug("", "Error parsing sample data.");
            e.printStackTrace();
        } finally {
            // The first reader was already closed after the counting pass, and closing a closed
            // BufferedReader again does nothing, so this is harmless whichever reader is held.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return sample;
    }
}
