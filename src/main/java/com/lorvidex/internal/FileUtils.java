/*
 * Reads and writes whole text files as UTF-8 strings. readFile opens the file and hands the stream
 * to readStream, which gathers it line by line; writeFile replaces a file's contents with one
 * string.
 */
package com.lorvidex.internal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    /**
     * Closing the reader also closes the given stream. readLine splits on LF, CR or CRLF and a
     * newline is appended after every line, so a then CRLF then b reads back as "a\nb\n", and an
     * empty stream gives an empty string.
     */
    public static String readStream(InputStream inputStream) throws IOException {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
        StringBuilder text = new StringBuilder();
        for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine())
        {
            text.append(line).append("\n");
        }
        bufferedReader.close();
        return text.toString();
    }

    public static String readFile(String fileName) throws IOException {

        // A relative name resolves against the process working directory.
        File file = new File(fileName);
        FileInputStream inputStream = new FileInputStream(file);

        String text = readStream(inputStream);

        inputStream.close();

        return text;
    }

    /**
     * Replaces any existing file. Closing the writer flushes the buffered text, so it must come
     * before the stream close; the stream is still closed if write throws.
     */
    public static void writeFile(String fileName, String text) throws IOException {
        File file = new File(fileName);
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF8"));
            writer.write(text);
            writer.close();
        } finally {
            outputStream.close();
        }
    }
}
