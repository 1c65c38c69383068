package com.im.df.api.support;

import com.im.commons.progress.DFEnvironmentRW;

import java.util.List;

/**
 * A kind of item that a container can create. The user fills its options object (shown with its
 * customizer), then {@link #create} makes the item.
 */
public interface DFNewType<T> {

    /** The implementation type of the items made, e.g. {@code IJC_Default_Implementation_v1_DBEntityStandard}. */
    String getType();

    /** The name shown to the user. */
    String getName();

    /** The options of the new item; the same object until {@link #create} is called. */
    Object getOptions();

    /**
     * Creates the item from the options; the environment holds the container's lock.
     * @throws IllegalStateException when the options are not valid or the database refuses
     */
    List<T> create(DFEnvironmentRW env);
}
