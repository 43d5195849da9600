/*
 * Runs as a Runnable that reads the total memory from /proc/meminfo and stores it in megabytes, as
 * a string, through FYDeviceInfo.setTotalMemory.
 */
package com.brivania.core.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

final class MemInfoReader implements Runnable {

  MemInfoReader() {
  }

  @Override public void run() {
    try {
      FileReader fileReader = new FileReader("/proc/meminfo");
      BufferedReader reader = new BufferedReader(fileReader, 8192);
      // The first line of /proc/meminfo holds the total memory in kB
      String[] fields = reader.readLine().split("\\s+");
      if (fields[1] == null) {
        FYDeviceInfo.setTotalMemory("");
      } else {
        // Example: the line "MemTotal: 3844500 kB" splits so that fields[1] is "3844500". Integer
        // division gives 3844500 / 1024 = 3754.
        FYDeviceInfo.setTotalMemory("" + Integer.valueOf(fields[1]) / 1024);
      }
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
