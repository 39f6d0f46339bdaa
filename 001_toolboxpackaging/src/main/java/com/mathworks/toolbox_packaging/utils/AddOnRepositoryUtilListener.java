package com.mathworks.toolbox_packaging.utils;

import java.util.List;

/**
 * Listener interface that asynchronously publishes information on whether an add-on
 * with identifier is present in the add-on repositories
 *
 */
public interface AddOnRepositoryUtilListener {

    /**
     * inRepository tells whether the add-on was found; addOnInfo is empty, never null, when no
     * info is available.
     */
    void repositoryStatusAvailable(boolean inRepository, List<String> addOnInfo);
}
