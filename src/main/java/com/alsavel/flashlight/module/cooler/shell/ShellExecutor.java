package com.alsavel.flashlight.module.cooler.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs shell commands and collects what they print.
 */
public class ShellExecutor {

    private static final ShellExecutor instance = new ShellExecutor();

    public static ShellExecutor getInstance() {
        return instance;
    }

    /**
     * Runs the command, waits for it to end and returns its standard output, one line per "\n".
     */
    public StringBuilder execute(String command) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        process.waitFor();
        return output;
    }
}
