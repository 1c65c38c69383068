/*
 * The per-schema step writes one connection file built from the operation's source URL, user and
 * password plus the schema id and name. outputFile checks the folder and reports the path.
 * writeIjsFile writes only in apply mode and returns the file either way, which lets a subclass
 * refer to it.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.google.common.base.Preconditions;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.SchemaRow;
import com.im.ijcs.api.util.IjsFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.SQLException;

/**
 * Writes a connection file (<i>schema name</i>.ijs) for each schema into the output folder, with
 * the database URL, user and password of the operation and, when given, the program login.
 */
public class CreateIjsFiles extends SchemasOperation {

    private File outputDirectory;
    private String ijcUsername;
    private String ijcPassword;

    public void setOutputDirectory(File outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public void setIjcUsername(String ijcUsername) {
        this.ijcUsername = ijcUsername;
    }

    public void setIjcPassword(String ijcPassword) {
        this.ijcPassword = ijcPassword;
    }

    @Override
    protected void perform(MetadataStore store, SchemaRow schema, Observer observer) throws SQLException {
        writeIjsFile(schema, observer);
    }

    /** Writes the connection file of the schema in apply mode, and only reports it in a test run. */
    protected final File writeIjsFile(SchemaRow schema, Observer observer) {
        // The file name is the schema name, a dot and IjsFile.EXTENSION.
        File file = outputFile(schema.name + "." + IjsFile.EXTENSION, observer);
        if (isApply()) {
            try {
                new IjsFile(getSource(), getSourceUsr(), getSourcePwd(), schema.id, schema.name, ijcUsername, ijcPassword).write(file);
            } catch (IOException ex) {
                // The IOException is wrapped unchecked because perform declares only SQLException.
                throw new UncheckedIOException(ex);
            }
        }
        return file;
    }

    protected final File outputFile(String name, Observer observer) {
        // Checked in test runs too, so a missing or non-directory folder fails the run before
        // anything is reported as written.
        Preconditions.checkState(outputDirectory != null && outputDirectory.isDirectory(),
                message("CreateIjsFiles.noDirectory", outputDirectory));
        File file = new File(outputDirectory, name);
        observer.log(message("CreateIjsFiles.writing", file));
        return file;
    }
}
