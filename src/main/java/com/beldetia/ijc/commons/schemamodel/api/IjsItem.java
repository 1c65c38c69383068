/*
 * Immutable description of a schema item, made only through the nested builder, which collects the
 * ids, name and owner and hands itself to the private constructor. The constructor demands both
 * ids, while name and owner may stay null. Equality and hashing use the two ids only, so the name
 * and owner never affect lookups in sets or maps.
 */
package com.beldetia.ijc.commons.schemamodel.api;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * A schema, or an item of a schema, as stored in the metadata of a database. A schema is its own
 * item: its item id is the schema id. Two instances are equal when they have the same schema and
 * item id.
 */
public final class IjsItem {

    private final String schemaId;
    private final String itemId;
    private final String name;
    private final IjsUserRef owner;

    /**
     * Throws NullPointerException naming the missing id when build runs before identifiedBy or
     * with a null id.
     */
    private IjsItem(Builder b) {
        this.schemaId = Preconditions.checkNotNull(b.schemaId, "schemaId");
        this.itemId = Preconditions.checkNotNull(b.itemId, "itemId");
        this.name = b.name;
        this.owner = b.owner;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSchemaId() {
        return schemaId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    /** The user owning the item, or null for an item shared by all users. */
    public IjsUserRef getOwner() {
        return owner;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IjsItem)) {
            return false;
        }
        IjsItem other = (IjsItem) obj;
        // Name and owner are ignored, so items that differ only in name compare equal, matching
        // the hash code below.
        return schemaId.equals(other.schemaId) && itemId.equals(other.itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(schemaId, itemId);
    }

    @Override
    public String toString() {
        // May return null, since the builder does not require a name.
        return name;
    }

    /** Builds an item; its description, position, content and category are not kept, as nothing reads them. */
    public static final class Builder {

        private String schemaId;
        private String itemId;
        private String name;
        private IjsUserRef owner;

        private Builder() {
        }

        /**
         * Both ids are set in one call, because build fails unless each is non-null.
         */
        public Builder identifiedBy(String schemaId, String itemId) {
            this.schemaId = schemaId;
            this.itemId = itemId;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder description(String description) {
            return this;
        }

        public Builder position(int position) {
            return this;
        }

        public Builder content(String contentType, String content) {
            return this;
        }

        public Builder category(String category) {
            return this;
        }

        /** @param username the owner's name, or null for a shared item */
        public Builder owner(String username) {
            // A null name leaves the owner null rather than building a reference, since IjsUserRef
            // rejects a null name.
            this.owner = username == null ? null : new IjsUserRef(username);
            return this;
        }

        public IjsItem build() {
            return new IjsItem(this);
        }
    }
}
