/*
 * Stand-in for SnappyDB's com.snappydb.DBFactory: opens a small key-value store kept as a
 * properties file <folder>/<dbName>.db, written through on every put, so values outlive the
 * instance that wrote them.
 */
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DBFactory {

    public static DB open(String folder, String dbName) throws SnappydbException {
        // Unlike SnappyDB, which keeps its data in a LevelDB store under the folder, this stub
        // keeps one properties file, so a store the real library wrote cannot be read here.
        File file = new File(folder, dbName + ".db");
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new SnappydbException("Failed to open " + file, e);
            }
        }
        return new FileDB(file, properties);
    }

    private static class FileDB implements DB {
        private final File file;
        private final Properties properties;

        FileDB(File file, Properties properties) {
            this.file = file;
            this.properties = properties;
        }

        @Override
        public synchronized String get(String key) throws SnappydbException {
            String value = properties.getProperty(key);
            if (value == null) {
                throw new SnappydbException("Failed to get a String: NotFound: " + key);
            }
            return value;
        }

        @Override
        public synchronized void put(String key, String value) throws SnappydbException {
            if (key == null || value == null) {
                throw new SnappydbException("Key and value must not be null");
            }
            properties.setProperty(key, value);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
            } catch (IOException e) {
                throw new SnappydbException("Failed to put " + key, e);
            }
        }
    }
}
