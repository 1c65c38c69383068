/*
 * Describes one kind of new item: a lazily built options object that can be filled in, and a
 * creator function that turns those options into the item. Each create call uses up the current
 * options.
 */
package com.im.df.impl.db;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.support.DFNewType;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A new type whose options object is made when first asked for and dropped by {@link #create}, and
 * whose item is made by a function of the options.
 */
public class DBNewType<T, O> implements DFNewType<T> {

    private final String type;
    private final String name;
    private final Supplier<O> optionsFactory;
    private final Function<O, T> creator;
    private O options;

    public DBNewType(String type, String name, Supplier<O> optionsFactory, Function<O, T> creator) {
        this.type = type;
        this.name = name;
        this.optionsFactory = optionsFactory;
        this.creator = creator;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized O getOptions() {
        if (options == null) {
            options = optionsFactory.get();
        }
        return options;
    }

    @Override
    public List<T> create(DFEnvironmentRW env) {
        DBItemImpl.checkEnv(env);
        O o;
        // Taking the options and clearing them happen together under the monitor, so the next
        // getOptions builds a fresh object; the creator runs outside the lock. A failed env check
        // keeps the options already filled in.
        synchronized (this) {
            o = getOptions();
            options = null;
        }
        return Collections.singletonList(creator.apply(o));
    }

    @Override
    public String toString() {
        return name;
    }
}
