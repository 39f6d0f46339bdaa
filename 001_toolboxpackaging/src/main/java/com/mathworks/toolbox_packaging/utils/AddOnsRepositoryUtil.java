package com.mathworks.toolbox_packaging.utils;

import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmException;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.XmlReader;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.RequiredAddonData;
import com.mathworks.toolbox_packaging.model.VersionString;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Utility that provides info on whether an add-on is present in the Add-On repositories, and
 * the information needed to download it
 */
public class AddOnsRepositoryUtil {

    public static void getAddonInfoFromRepository(final AddOnRepositoryUtilListener repositoryUtilConsumer,
                                                  final String identifier) {
        // Runs synchronously on the caller's thread, blocking until MATLAB returns; the listener
        // is called on this same thread.
        MatlabExecutor executor = MvmContext.get().getExecutor();
        StringWriter matlabOutput = new StringWriter();

        final FutureFevalResult futureResult = executor.submit(new MatlabFevalRequest(
                "matlab.addons.repositories.SearchableAddonsRepositoryLocator.getAddOnInfo",
                2,
                matlabOutput,
                matlabOutput,
                identifier));

        try {
            final Object[] result = (Object[]) futureResult.get();
            // The second output is used only when it is a String[]; any other type gives an empty
            // info list.
            String[] info = cast(result[1], String[].class);
            List<String> addonInfo = new LinkedList<>();
            if (info != null) {
                addonInfo = Arrays.asList(info);
            }
            repositoryUtilConsumer.repositoryStatusAvailable(((boolean[]) result[0])[0],
                                                             addonInfo);
        } catch (CancellationException | InterruptedException ex) {
            ex.printStackTrace();
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // As for a MATLAB-side failure, the listener hears "not in repository" with no info.
            repositoryUtilConsumer.repositoryStatusAvailable(false, new LinkedList<String>());
        } catch (MvmExecutionException ex) {
            System.err.println(ex.getMvmCause().getLocalizedMessage());
            // A MATLAB-side failure is reported to the listener as "not in repository" with no
            // info.
            repositoryUtilConsumer.repositoryStatusAvailable(false, new LinkedList<String>());
        }
    }

    private static <I, O> O cast(final I value,
                                 final Class<O> cls) {

        // The input must be non-null, or getClass throws NullPointerException.
        if (cls.isAssignableFrom(value.getClass())) {
            return cls.cast(value);
        }

        return null;
    }

    /**
     * This function will use MVM to request the information necessary to download an add-on
     */
    public static Object[] getAddonDownloadLink(final String name,
                                                final String version,
                                                final String type,
                                                final String release)
            throws InterruptedException,
                   MvmException {
        final MatlabExecutor executor = MvmContext.get().getExecutor();
        final StringWriter matlabOutput = new StringWriter();

        final FutureFevalResult futureResult = executor.submit(new MatlabFevalRequest(
                "matlab.addons.repositories.SearchableAddonsRepositoryLocator.getAddOnDownloadURL",
                3,
                matlabOutput,
                matlabOutput,
                name,
                version,
                type,
                release));
        try {
            return (Object[]) futureResult.get();
        } catch (CancellationException | InterruptedException ex) {
            throw ex;
        } catch (MvmExecutionException ex) {
            // Unwraps the MATLAB-side cause so callers see the underlying MvmException.
            throw ex.getMvmCause();
        }
    }

    /**
     * This method is used to verify whether there will be a conflict between the commit button status and the
     * ability to allow the add-ons to be installed outside of add-ons repository
     *
     * @param projectConfiguration
     * @return Empty string if there is no setting conflict or a string showing the error message
     */

    public static String areAddonsInstallable(ReadableConfiguration projectConfiguration) {

        XmlReader requiredAddonsReader = (XmlReader) ((Configuration)projectConfiguration).getParamAsObject("param.required.addons");
        if (requiredAddonsReader == null) {
            return "";
        }
        XmlReader addonReader = requiredAddonsReader.getChild();
        // Walks every required add-on entry and returns the message at the first included add-on
        // that is neither in the repository nor has a download URL.
        while (addonReader.isPresent()) {
            try {
                RequiredAddonData currentAddon = new RequiredAddonData(addonReader);
                //need to make sure that none of those that are not in the repo don't have URL's
                if (currentAddon.isInRepository() || !currentAddon.getDownloadURL().isEmpty()) { //if it is in the repo or if we have a URL to it, don't worry
                    addonReader = addonReader.next();
                    continue;
                }
                if (currentAddon.isIncluded()) {
                    return ToolboxPackagingResourceUtils.getString("required.addons.url.validation");
                }
            } catch (IdentifierNotFoundException notAddedAddon) {
                // do nothing -- this is expected if the addon was simply unchecked in the required addon list without
                // the user clicking Remove
            }
            addonReader = addonReader.next();
        }
        return "";
    }

    public static boolean isInRange(String currVersion, String begin,
                                    String end) {
        VersionString version = new VersionString(currVersion);
        VersionString beginVersion = new VersionString(begin);
        VersionString endVersion = new VersionString(end);

        // Both bounds are inclusive, so a version equal to begin or end is in range.
        if (version.compareTo(beginVersion) >= 0 &&
                version.compareTo(endVersion) <= 0) {
            return true;
        }

        return false;
    }
}
