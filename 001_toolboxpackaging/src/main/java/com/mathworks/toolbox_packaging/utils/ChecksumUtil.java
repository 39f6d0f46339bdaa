/*
 * Computes a checksum for a required add-on. The URL form downloads the file through
 * AddonManagerUtils, hands the local copy to the MATLAB function mlAddonComputeHash, and wraps the
 * returned string with the add-on name in a RequiredAddonChecksum. Both steps block, and errors
 * from the download or from MATLAB propagate to the caller.
 */
package com.mathworks.toolbox_packaging.utils;

import com.mathworks.addons_common.util.AddonManagerUtils;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.toolbox_packaging.model.RequiredAddonChecksum;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;

public class ChecksumUtil {

    public static RequiredAddonChecksum getChecksum(String downloadURL, String addOnName) throws IOException, MvmExecutionException, InterruptedException {
        try {
            File downloadedAddOn = AddonManagerUtils.download(downloadURL);
            String checksumSHA1 = getChecksum(downloadedAddOn);
            return new RequiredAddonChecksum(checksumSHA1, addOnName);
            } catch (MalformedURLException e) {
            // A malformed URL is rethrown unchanged, like every other download or MATLAB failure.
            throw e;
            }
        }

    @SuppressWarnings("SameParameterValue")
    public static String getChecksum(final File fileToCheck)
            throws MvmExecutionException, InterruptedException {
        final MatlabExecutor executor = MvmContext.get().getExecutor();
        final StringWriter matlabOutput = new StringWriter();
        String filePath = fileToCheck.getAbsolutePath();
        // Requests one output; MATLAB's output and error text both go to a local writer that is
        // never read, and get() blocks until the hash string returns.
        final FutureFevalResult result = executor.submit(new MatlabFevalRequest(
                "mlAddonComputeHash",
                1,
                matlabOutput,
                matlabOutput,
                filePath));
        return (String) result.get();
    }

}
