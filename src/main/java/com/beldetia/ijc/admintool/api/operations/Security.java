/*
 * Reads and checks the configuration once per run and keeps it in a field, which the per-schema
 * step writes into each schema's security inventory row. With remove set, the content is null
 * instead. Settings come from the setters, and resetSettings clears them between runs.
 */
package com.beldetia.ijc.admintool.api.operations;

import com.beldetia.ijc.admintool.api.Observer;
import com.google.common.base.Preconditions;
import com.google.common.io.Resources;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.InventoryRow;
import com.im.df.impl.db.MetadataStore.SchemaRow;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Sets or removes the security configuration of schemas: the users of the program with their
 * passwords and roles, kept as the schema's inventory entry of content type
 * {@value DBSchemaProviderImpl#SECURITY_CONFIGURATION}. A configuration must be valid against
 * {@code security-config.xsd}.
 */
public final class Security extends SchemasOperation {

    private boolean remove;
    private String securityConfig;
    private URL securityConfigUrl;
    private String description;
    /**
     * Checked configuration text of the current run, or null when removing; set in perform before
     * any schema is visited.
     */
    private String xml;

    public void resetSettings() {
        remove = false;
        securityConfig = null;
        securityConfigUrl = null;
        description = null;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public void setSecurityConfig(String securityConfig) {
        this.securityConfig = securityConfig;
    }

    public void setSecurityConfigUrl(URL securityConfigUrl) {
        this.securityConfigUrl = securityConfigUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    protected Void perform(MetadataStore store, Observer observer) throws SQLException {
        // Reading before super.perform means a missing or invalid configuration fails the run
        // before any schema changes.
        xml = remove ? null : readConfiguration();
        return super.perform(store, observer);
    }

    @Override
    protected void perform(MetadataStore store, SchemaRow schema, Observer observer) throws SQLException {
        observer.log(message(remove ? "Security.removing" : "Security.setting", schema.name));
        // Without a description, the URL text serves as one. A configuration given as an inline
        // string with no description keeps a null description.
        String text = description == null && securityConfigUrl != null ? securityConfigUrl.toString() : description;
        // Removal writes the same row with null content.
        store.putInventory(new InventoryRow(schema.id, DBSchemaProviderImpl.SECURITY_CONFIGURATION, text, xml));
    }

    private String readConfiguration() {
        // One of the two sources is required; the inline string wins when both are set.
        Preconditions.checkState(securityConfig != null || securityConfigUrl != null, message("Security.noConfiguration"));
        try {
            String text = securityConfig != null ? securityConfig : Resources.toString(securityConfigUrl, StandardCharsets.UTF_8);
            // Checked against the XSD beside this class; a SAX failure becomes an
            // IllegalArgumentException carrying its message.
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema(Security.class.getResource("security-config.xsd"))
                    .newValidator().validate(new StreamSource(new StringReader(text)));
            return text;
        } catch (SAXException ex) {
            throw new IllegalArgumentException(message("Security.invalid", ex.getLocalizedMessage()), ex);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
