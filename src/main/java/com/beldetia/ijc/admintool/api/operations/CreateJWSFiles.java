/*
 * Runs the inherited connection-file step first, then reports the .jnlp path. In apply mode only,
 * it writes a JNLP document whose codebase is the output folder and whose single argument is the
 * absolute path of the connection file. Test runs therefore report both files and write neither.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.SchemaRow;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes for each schema a Java Web Start file (<i>schema name</i>.jnlp) starting the program
 * with the schema's connection file, which is written beside it.
 */
public final class CreateJWSFiles extends CreateIjsFiles {

    private static final String MAIN_CLASS = "com.im.ijc.core.Main";
    private static final String JAR = "ijc.jar";

    @Override
    protected void perform(MetadataStore store, SchemaRow schema, Observer observer) throws SQLException {
        // Written first so its path is known for the argument element; this step also reports the
        // file and checks the folder.
        File ijs = writeIjsFile(schema, observer);
        File jnlp = outputFile(schema.name + ".jnlp", observer);
        if (!isApply()) {
            return;
        }
        try (Writer out = Files.newBufferedWriter(jnlp.toPath(), StandardCharsets.UTF_8)) {
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeStartElement("jnlp");
            xml.writeAttribute("spec", "1.0+");
            xml.writeAttribute("codebase", jnlp.getParentFile().toURI().toString());
            xml.writeAttribute("href", jnlp.getName());
            xml.writeStartElement("information");
            xml.writeStartElement("title");
            xml.writeCharacters(schema.name);
            xml.writeEndElement();
            xml.writeEndElement();
            xml.writeStartElement("resources");
            // writeEmptyElement needs no end tag. The attributes that follow belong to it, so j2se
            // gets version, and jar gets href and main.
            xml.writeEmptyElement("j2se");
            xml.writeAttribute("version", "17+");
            xml.writeEmptyElement("jar");
            xml.writeAttribute("href", JAR);
            xml.writeAttribute("main", "true");
            // Closes resources; the two empty elements inside it are already complete.
            xml.writeEndElement();
            xml.writeStartElement("application-desc");
            xml.writeAttribute("main-class", MAIN_CLASS);
            xml.writeStartElement("argument");
            xml.writeCharacters(ijs.getAbsolutePath());
            xml.writeEndElement();
            xml.writeEndElement();
            xml.writeEndElement();
            xml.writeEndDocument();
            xml.close();
        } catch (IOException ex) {
            // Both kinds are rethrown unchecked since perform declares only SQLException; the try
            // still closes the writer.
            throw new UncheckedIOException(ex);
        } catch (XMLStreamException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
