package com.mathworks.toolbox_packaging.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.project.impl.util.Matlab;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Random;
import java.util.Scanner;

import javax.swing.JOptionPane;

/**
 * Utilities for contributing a packaged toolbox to the File Exchange
 */
public class FileExchangeUtils {

    private class RedirectTarget {
        String url;

        String getUrl() {
            return url;
        }

    }
    private static final String separator = "\r\n";
    private static final String charset = StandardCharsets.UTF_8.name();

    /**
     * Posts a .mltbox file to the file exchange
     * @param mltbox - file to post
     * @param msgHandler - a message handler
     */
    public static void postToolboxToFileExchange(File mltbox, MessageHandler msgHandler) {

        // The boundary is built once per submission so the Content-Type header and every delimiter
        // in the body use the same value.
        String boundary = getBoundary();
        URL submissionURL = null;
        HttpURLConnection httpURLConnection = null;

        try {
            // Resolving the submission URL issues its own HEAD request first, so a failure there
            // reports the generic error before any upload starts.
            submissionURL = getFileExchangeSubmissionURL();
        } catch (IOException e) {
            handleContributeErrorWithGenericMessage(e,msgHandler);
            return;
        }

        try {
            httpURLConnection = (HttpURLConnection) submissionURL.openConnection();
            createPOSTRequest(mltbox, httpURLConnection, boundary, msgHandler);
        } catch (IOException e) {
            handleContributeErrorWithGenericMessage(e,msgHandler);
        } finally {
            // The connection is disconnected whether the upload succeeded, failed or returned
            // early.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Given a particular file, creates a POST request and sends it to the file exchange
     * @param mltbox - file to post
     * @param httpURLConnection - the opened connection
     * @param boundary - file boundary
     * @param msgHandler - a message handler
     */
    private static void createPOSTRequest(File mltbox, HttpURLConnection httpURLConnection,
                                          String boundary, MessageHandler msgHandler) {

        // setDoOutput must be enabled before getOutputStream is called, or the request body cannot
        // be written.
        httpURLConnection.setDoOutput(true);
        try {
            httpURLConnection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            handleContributeErrorWithGenericMessage(e,msgHandler);
            return;
        }
        httpURLConnection.setRequestProperty("Accept", "application/json");
        httpURLConnection.setRequestProperty("Accept-Charset", charset);
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // if timeout limit reached, ends connection
        httpURLConnection.setConnectTimeout(30000);

        // Opening the output stream starts the request, so every request property has to be set
        // above this point.
        try (OutputStream outputStream = httpURLConnection.getOutputStream()){

            addToolboxDataToRequest(mltbox, outputStream, boundary);
            // getResponseCode sends the body and blocks for the reply; a read timeout or lost
            // connection surfaces here as an IOException.
            int responseCode = httpURLConnection.getResponseCode();
            String messageResult = httpURLConnection.getResponseMessage();

            // Any status whose decimal text starts with 2 counts as success, for example 200 or
            // 201; everything else, including redirects, is reported as an error.
            if(!Integer.toString(responseCode).startsWith("2")) {
                handleHTTPStatus(responseCode,messageResult,msgHandler);
                return;
            }
        } catch (SocketTimeoutException e) {
            msgHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.timeout.title"),
                    ToolboxPackagingResourceUtils.getString("contribute.timeout.message"), JOptionPane.DEFAULT_OPTION);
            return;
        } catch (IOException e) {
            msgHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.connection.failed.title"),
                    ToolboxPackagingResourceUtils.getString("contribute.connection.failed"), JOptionPane.DEFAULT_OPTION);
            return;
        }

        // Reached only on a 2xx status; every failure path above returns first.
        getSubmissionPageFromResponseAndLoad(httpURLConnection, msgHandler);
    }

    /**
     * Given a request containing a particular file, get the file exchange submission page from the server's JSON response
     * and then prompts the user to finish the submission
     * @param httpURLConnection - the connection created for contribute
     * @param msgHandler - a message handler
     */
    private static void getSubmissionPageFromResponseAndLoad(HttpURLConnection httpURLConnection, MessageHandler msgHandler) {

        try (InputStream responseStream = httpURLConnection.getInputStream()) {

            String finalSubmissionURL;
            try {
                // Gson failures on malformed JSON are shown as an unparsable response rather than
                // the generic message.
                finalSubmissionURL = getURLToContinueSubmission(responseStream);

            } catch (JsonSyntaxException e) {
                msgHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.request.failed.title"),
                        ToolboxPackagingResourceUtils.getString("contribute.response.unparsable"), JOptionPane.DEFAULT_OPTION);
                return;
            }
            try {
                // An empty or malformed URL in the JSON reaches the browser call and is reported
                // through the generic error handler.
                openURLToContinueSubmission(finalSubmissionURL);
            } catch (URISyntaxException | IOException  e) {
                handleContributeErrorWithGenericMessage(e,msgHandler);
            }

        } catch (IOException e) {
           handleContributeErrorWithGenericMessage(e,msgHandler);
        }
    }

    /**
     * Handles server responses other than responses starting with 2
     * @param status - httpURLConnection's status message
     * @param responseMessage - response message from connection
     * @param msgHandler - a message handler
     */
    private static void handleHTTPStatus(int status, String responseMessage, MessageHandler msgHandler) {
        String errorMessage;
        String titleMessage;

        // For 422 the server's reason phrase is shown verbatim, so the service's own text reaches
        // the user; all other statuses show only the numeric code.
        if (status == 422) {
            // send the submission service message to the user
            titleMessage = ToolboxPackagingResourceUtils.getString("contribute.client.failed.title");
            errorMessage = responseMessage;
        } else {
            titleMessage = ToolboxPackagingResourceUtils.getString("contribute.request.failed.title");
            errorMessage = MessageFormat.format(ToolboxPackagingResourceUtils.getString("contribute.request.failed"), status);
        }
        msgHandler.showMessage(JOptionPane.ERROR_MESSAGE, titleMessage, errorMessage, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Displays the generic contribution error message
     * @param exception - given error
     * @param msgHandler - a message handler
     */
    private static void handleContributeErrorWithGenericMessage(Exception exception, MessageHandler msgHandler) {
        // The exception's localized message is substituted into the generic message template, so
        // its text is what the user sees.
        msgHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.generic.fail.title"),
                MessageFormat.format(ToolboxPackagingResourceUtils.getString("contribute.generic.fail.message"), exception.getLocalizedMessage()),
                JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Gets the boundary string used when encoding the form data
     * Boundary format: "FormBoundary" followed by random hex digits, at least 48 characters in total
     * @return A string boundary value
     */
    private static String getBoundary() {

        // get a random number helper
        Random rand = new Random();
        StringBuilder boundary = new StringBuilder();
        // number that tries to make boundary unique
        int uniqueBoundaryNum = 32;

        boundary.append("FormBoundary");

        // Hex chunks of up to 8 digits are appended until the length reaches 48; "FormBoundary"
        // takes 12 characters, so at least 36 random hex digits follow and the total can overshoot
        // 48.
        while (boundary.length() < uniqueBoundaryNum + 16 ) {
            // toHexString drops leading zeros, so a chunk may be shorter than 8 digits; the loop
            // keeps going until the minimum length is reached.
            boundary.append(Integer.toHexString(rand.nextInt()));
        }
        return boundary.toString();
    }

    /**
     * Given the response from the file exchange, returns the URL that the user should be directed to for final submission
     * @param responseStream - the response from the server
     * @return A url for finalizing the contribution
     */
    private static String getURLToContinueSubmission(InputStream responseStream) throws JsonSyntaxException {
        Scanner scanner = new Scanner(responseStream);
        // The \A delimiter matches only the start of input, so next() returns the whole response
        // body as one token; an empty body is read as empty text.
        String jsonString = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        scanner.close();

        Gson gson = new Gson();
        // Gson fills the url field by reflection; an empty or null body, or JSON without a "url"
        // key, is unparsable for the caller.
        RedirectTarget target = gson.fromJson(jsonString, RedirectTarget.class);
        if (target == null || target.getUrl() == null) {
            throw new JsonSyntaxException("The response holds no url");
        }
        return target.getUrl();
    }

    /**
     * Generate a post request with mltbox data
     * @param outputStream - where to write the request output to
     * @param boundary - boundary for file edges
     * @throws IOException
     */
    private static void addToolboxDataToRequest(File file, OutputStream outputStream, String boundary) throws IOException {

        // The part headers are encoded in UTF-8 to match the Accept-Charset advertised on the
        // request.
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, charset);

        PrintWriter requestWriter = new PrintWriter(writer, true);
        //start the addition of the file
        requestWriter.append("--").append(boundary).append(separator);
        requestWriter.append("Content-Disposition: form-data; name=\"").append("files[]").append("\"")
                .append("; filename=\"").append(file.getName()).append("\"")
                .append(separator);
        requestWriter.append("Content-Type: application/octet-stream").append(separator);
        requestWriter.append("Content-Transfer-Encoding: binary").append(separator);
        // The writer must be flushed before the raw file bytes go straight to outputStream, or
        // buffered headers would land after the file content.
        requestWriter.append(separator).flush();

        // write the file to the output stream
        Files.copy(file.toPath(), outputStream);
        // Flushing keeps the file bytes ahead of the trailing CRLF and closing boundary written
        // through the writer.
        outputStream.flush();

        requestWriter.append(separator).flush();
        // The closing delimiter is the boundary with "--" on both sides; the server relies on it
        // to find the end of the form.
        requestWriter.append("--").append(boundary).append("--").append(separator).flush();
        // only close if successful
        requestWriter.close();
        // Closed only after a full write; an exception on the way up leaves closing to the
        // caller's try-with-resources.
        outputStream.close();
    }

    /**
     * Gets the URL to use when contributing via the buttom
     * This returns to result of any URL redirection required to get the correct location
     * @return A contribution service located by either the Pref or default URL
     * @throws IOException
     */
    private static URL getFileExchangeSubmissionURL() throws IOException {

        URL originalSubmissionURL = new URL(ShareUrlPref.get());
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) originalSubmissionURL.openConnection();
            // HEAD fetches only the status and headers, which is enough to find the redirect
            // target without downloading a body.
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("Accept-Charset", charset);
            connection.setRequestProperty("Content-Type", "text/plain");
            // Redirects are not followed automatically so that the Location header of a 301 can be
            // read here.
            connection.setInstanceFollowRedirects(false);

            // Only a 301 is followed, and only one hop; any other status, including 302, keeps the
            // configured URL.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                String redirectedURLString = connection.getHeaderField("Location");
                return new URL(redirectedURLString);
            }

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return originalSubmissionURL;
    }

    /**
     * Launches the default browser with the link given to it (so that the user can finish the contribution)
     * @param finalSubmissionURL - link to give to browser
     * @throws URISyntaxException
     * @throws IOException
     */
    private static void openURLToContinueSubmission(String finalSubmissionURL) throws URISyntaxException, IOException {
        if (isDefaultBrowserAvailable()) {
            Desktop.getDesktop().browse(new URI(finalSubmissionURL));
        } else {
            // escape single quotes for the MATLAB char literal
            Matlab.runCommand("web '" + finalSubmissionURL.replace("'", "''") + "' ");
        }
    }

    /**
     * Checks if the browse desktop action is supported on the current system (JVM)
     * @return true if the default browser can be fetched
     */
    private static boolean isDefaultBrowserAvailable() {
        // Both BROWSE and OPEN must be supported before Desktop is used; otherwise the MATLAB web
        // command is used instead.
        return Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
    }
}
