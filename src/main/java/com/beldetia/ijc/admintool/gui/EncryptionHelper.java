/*
 * Converts a Connection to one string and back. The string joins the URL, the encrypted user name,
 * the encrypted password and the display label with "|||", and the two credentials go through
 * CryptoUtils. Crypto failures are rethrown as RuntimeException.
 */
package com.beldetia.ijc.admintool.gui;

import com.im.ijcs.api.util.CryptoUtils;

/**
 * Simple helper class for string encryption.
 */
final class EncryptionHelper {

    /**
     * Neither the URL nor the display label may contain this separator. Parsing finds the first
     * two occurrences from the front and the third from the end.
     */
    private static final String CONNECTION_SEPARATOR = "|||";
    
    private EncryptionHelper() {}
    
    static String connectionToEncryptedString(Connection c) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(c.getDbUrl());
            sb.append(CONNECTION_SEPARATOR);
            sb.append(CryptoUtils.encrypt(c.getDbUserName()));
            sb.append(CONNECTION_SEPARATOR);
            sb.append(CryptoUtils.encrypt(c.getDbUserPass()));
            sb.append(CONNECTION_SEPARATOR);
            sb.append(c.getDisplayLabel());
            return sb.toString();
        } catch (CryptoUtils.CryptoException ce) {
            throw new RuntimeException(ce);
        }
    }
    
    static Connection encryptedStringToConnection(String s) {
        int firstSeparatorIndex = s.indexOf(CONNECTION_SEPARATOR);
        int secondSeparatorIndex = s.indexOf(CONNECTION_SEPARATOR, firstSeparatorIndex + CONNECTION_SEPARATOR.length());
        int thirdSeparatorIndex = s.lastIndexOf(CONNECTION_SEPARATOR);
        String dbURL = s.substring(0, firstSeparatorIndex);
        String dbUserName = s.substring(firstSeparatorIndex+CONNECTION_SEPARATOR.length(), secondSeparatorIndex);
        String dbUserPass = s.substring(secondSeparatorIndex+CONNECTION_SEPARATOR.length(), thirdSeparatorIndex);
        try {
            // A value that CryptoUtils recognizes as AES is decrypted with decrypt; any other
            // value goes to decryptDES. Strings encrypted either way can therefore be read.
            dbUserName = CryptoUtils.isAES(dbUserName) ? CryptoUtils.decrypt(dbUserName) : CryptoUtils.decryptDES(dbUserName);
            dbUserPass = CryptoUtils.isAES(dbUserPass) ? CryptoUtils.decrypt(dbUserPass) : CryptoUtils.decryptDES(dbUserPass);
        } catch (CryptoUtils.CryptoException ex) {
            throw new RuntimeException(ex);
        }
        // The label is everything after the last separator, so it may be empty.
        String displayName = s.substring(thirdSeparatorIndex+CONNECTION_SEPARATOR.length());
        return new Connection(dbURL, dbUserName, dbUserPass, displayName);
    }
}
