/*
 * Holds the contents of a schema connection file and converts them to and from a properties file.
 * read loads the keys as UTF-8, requires url and schemaId, and decrypts both passwords. write
 * stores only non-null values and encrypts the passwords with CryptoUtils.encrypt, so the object
 * carries passwords in plain form while the file carries them encrypted.
 */
package com.im.ijcs.api.util;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * A schema connection file (.ijs): the database URL, its user and encrypted password, the id and
 * name of the schema, and optionally the program login with an encrypted password.
 */
public final class IjsFile {

    /**
     * File extension, without the dot.
     */
    public static final String EXTENSION = "ijs";

    /**
     * Property keys; read and write must use the same ones for a file to read back.
     */
    private static final String URL = "url";
    private static final String DB_USERNAME = "dbUsername";
    private static final String DB_PASSWORD = "dbPassword";
    private static final String SCHEMA_ID = "schemaId";
    private static final String SCHEMA_NAME = "schemaName";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    private final String url;
    private final String dbUsername;
    /**
     * Held decrypted; write encrypts it again.
     */
    private final String dbPassword;
    private final String schemaId;
    private final String schemaName;
    private final String username;
    private final String password;

    public IjsFile(String url, String dbUsername, String dbPassword, String schemaId, String schemaName,
            String username, String password) {
        // url and schemaId are required; the other values may be null and are then left out of the
        // file.
        this.url = Preconditions.checkNotNull(url);
        this.dbUsername = dbUsername;
        this.dbPassword = dbPassword;
        this.schemaId = Preconditions.checkNotNull(schemaId);
        this.schemaName = schemaName;
        this.username = username;
        this.password = password;
    }

    public static IjsFile read(File file) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        // Files without url or schemaId are rejected before any decryption.
        if (p.getProperty(URL) == null || p.getProperty(SCHEMA_ID) == null) {
            throw new IOException("Not a schema connection file: " + file);
        }
        try {
            // A value that fails to decrypt turns the whole read into an IOException.
            return new IjsFile(p.getProperty(URL), p.getProperty(DB_USERNAME), decrypt(p.getProperty(DB_PASSWORD)),
                    p.getProperty(SCHEMA_ID), p.getProperty(SCHEMA_NAME), p.getProperty(USERNAME),
                    decrypt(p.getProperty(PASSWORD)));
        } catch (CryptoUtils.CryptoException ex) {
            throw new IOException(ex);
        }
    }

    public void write(File file) throws IOException {
        Properties p = new Properties();
        p.setProperty(URL, url);
        p.setProperty(SCHEMA_ID, schemaId);
        try {
            put(p, DB_USERNAME, dbUsername);
            // Passwords are written in the form encrypt produces, whatever form they were read in.
            put(p, DB_PASSWORD, dbPassword == null ? null : CryptoUtils.encrypt(dbPassword));
            put(p, SCHEMA_NAME, schemaName);
            put(p, USERNAME, username);
            put(p, PASSWORD, password == null ? null : CryptoUtils.encrypt(password));
        } catch (CryptoUtils.CryptoException ex) {
            throw new IOException(ex);
        }
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            // Properties.store escapes special characters and writes the given comment and a date
            // line at the top.
            p.store(w, "Schema connection");
        }
    }

    /**
     * Skipping nulls keeps absent values absent, so read returns null for them again.
     */
    private static void put(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    private static String decrypt(String value) throws CryptoUtils.CryptoException {
        // Values that CryptoUtils.isAES accepts go to decrypt, all others to decryptDES; null
        // stays null.
        return value == null ? null : CryptoUtils.isAES(value) ? CryptoUtils.decrypt(value) : CryptoUtils.decryptDES(value);
    }

    public String getUrl() {
        return url;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public String getSchemaName() {
        return schemaName;
    }

    /** The program login, or null. */
    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
