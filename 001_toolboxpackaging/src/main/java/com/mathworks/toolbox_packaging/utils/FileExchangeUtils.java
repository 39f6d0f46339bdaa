/*
 * Uploads a packaged toolbox file to File Exchange as a multipart POST and then opens the page
 * where the submission continues. postToolboxToFileExchange first resolves the submission URL with
 * a HEAD request and then opens the POST connection. createPOSTRequest writes the body and checks
 * the status. On a 2xx status it hands the same connection to
 * getSubmissionPageFromResponseAndLoad, which reads a JSON body holding a url and opens it in a
 * browser or through MATLAB. Failures are reported to the user as error dialogs through the
 * MessageHandler rather than thrown.
 */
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

public class FileExchangeUtils {

    /**
     * Multipart lines must end in CRLF, so every header line and the gap before the file bytes use
     * this.
     */
    private static final String separator = "\r\n";
    private static final String charset = StandardCharsets.UTF_8.name();

    /**
     * Gson fills url from the "url" key of the JSON response body, and other keys are ignored.
     */
    private class RedirectTarget {
        String url;

        String getUrl() {
            return url;
        }
    }

    /**
     * Returns nothing; success or failure reaches the user only through a dialog or the opened
     * page. If the submission URL cannot be resolved, the method stops before any upload
     * connection is opened.
     */
    public static void postToolboxToFileExchange(File fileToExchange, MessageHandler messageHandler) {
        // One boundary is made per upload and used in both the Content-Type header and the body,
        // so both must get the same value.
        String boundary = getBoundary();
        URL fileExchangeURL;

        try {
            fileExchangeURL = getFileExchangeSubmissionURL();
        } catch (IOException e) {
            handleContributeErrorWithGenericMessage(e, messageHandler);
            return;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) fileExchangeURL.openConnection();
            createPOSTRequest(fileToExchange, connection, boundary, messageHandler);
        } catch (IOException e){
            handleContributeErrorWithGenericMessage(e, messageHandler);
        } finally {
            if (connection != null){
                connection.disconnect();
            }
        }
    }

    private static void createPOSTRequest(File fileToExchange, HttpURLConnection connection, String boundary, MessageHandler messageHandler){
        // setDoOutput and the request properties must be set before getOutputStream starts the
        // request, because HttpURLConnection no longer accepts them after that.
        connection.setDoOutput(true);
        try {
            connection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            handleContributeErrorWithGenericMessage(e, messageHandler);
            return;
        }
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Accept-Charset", charset);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Only connection setup is limited, to 30 seconds. No read timeout is set, so waiting for
        // the response is not limited here.
        connection.setConnectTimeout(30000);
        try (OutputStream out = connection.getOutputStream()) {
            addToolboxDataToRequest(fileToExchange, out, boundary);

            // The body is complete and its stream closed before this call, which sends the request
            // and reads the status line. A status of 201 gives "201" and counts as success, while
            // 422 or 500 goes to handleHTTPStatus.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            String responseStatusString = String.valueOf(responseCode);

            if (!responseStatusString.startsWith("2")) {
                handleHTTPStatus(responseCode, responseMessage, messageHandler);
                return;
            }
        } catch (SocketTimeoutException e) {
            messageHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.timeout.title"),
                    ToolboxPackagingResourceUtils.getString("contribute.timeout.message"), JOptionPane.DEFAULT_OPTION);
            return;
        } catch (IOException e){
            messageHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.connection.failed.title"),
                    ToolboxPackagingResourceUtils.getString("contribute.connection.failed"), JOptionPane.DEFAULT_OPTION);
            return;
        }
        // Reached only after a 2xx status. The connection is still open here, and the caller
        // disconnects it afterwards.
        getSubmissionPageFromResponseAndLoad(connection, messageHandler);
    }

    private static void getSubmissionPageFromResponseAndLoad(HttpURLConnection connection, MessageHandler messageHandler) {
        // A url that parses but cannot be turned into a URI, or a browser launch that fails, falls
        // to the generic message carrying the exception text.
        try(InputStream response = connection.getInputStream()) {
            String url = null;
            try {
                url = getURLToContinueSubmission(response);
            } catch (JsonSyntaxException e) {
                messageHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.request.failed.title"),
                        ToolboxPackagingResourceUtils.getString("contribute.response.unparsable"), JOptionPane.DEFAULT_OPTION);
                return;
            }
            try {
                openURLToContinueSubmission(url);
            } catch (URISyntaxException | IOException e) {
                handleContributeErrorWithGenericMessage(e, messageHandler);
            }
        } catch (IOException e) {
            handleContributeErrorWithGenericMessage(e, messageHandler);
        }
    }

    private static void handleHTTPStatus(int httpStatusCode, String responseMessage, MessageHandler messageHandler) {
        String title, message;
        // For 422 the server's reason phrase is shown as it is. Any other non-2xx code, such as
        // 500, is inserted into the localized "contribute.request.failed" text.
        if ( httpStatusCode == 422) {
            title = ToolboxPackagingResourceUtils.getString("contribute.client.failed.title");
            message = responseMessage;
        } else {
            title = ToolboxPackagingResourceUtils.getString("contribute.request.failed.title");
            message = MessageFormat.format(ToolboxPackagingResourceUtils.getString("contribute.request.failed"), httpStatusCode);
        }
        messageHandler.showMessage(JOptionPane.ERROR_MESSAGE, title, message, JOptionPane.DEFAULT_OPTION);
    }

    private static void handleContributeErrorWithGenericMessage(Exception e, MessageHandler messageHandler) {
        messageHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.generic.fail.title"),
                MessageFormat.format(ToolboxPackagingResourceUtils.getString("contribute.generic.fail.message"), e.getLocalizedMessage()), JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Starts from "FormBoundary" (12 characters) and appends the hex of random ints, each 1 to 8
     * digits, until the length reaches 48. Five 8-digit chunks give 12 + 40 = 52, and the result
     * is never shorter than 48 or longer than 55.
     */
    private static String getBoundary(){
        Random rand = new Random();
        StringBuilder boundary = new StringBuilder();
        boundary.append("FormBoundary");
        while(boundary.length() < 48) {
            boundary.append(Integer.toHexString(rand.nextInt()));
        }
        return boundary.toString();
    }

    private static String getURLToContinueSubmission(InputStream response) throws JsonSyntaxException{
        Scanner scanner = new Scanner( response);
        // The "\A" delimiter makes next() return the whole stream as one token; an empty body
        // is read as empty text.
        String responseBody = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        scanner.close();
        RedirectTarget target = new Gson().fromJson(responseBody, RedirectTarget.class);
        // An empty or null body, or one without a url, is unparsable for the caller.
        if (target == null || target.getUrl() == null) {
            throw new JsonSyntaxException("The response holds no url");
        }
        return target.getUrl();
    }

    /**
     * Writes one form part named "files[]" in this order: the boundary line, three header lines, a
     * blank line, the raw file bytes, CRLF, and then the closing "--boundary--" line.
     */
    private static void addToolboxDataToRequest(File toolboxFile, OutputStream output, String boundary) throws IOException{
        OutputStreamWriter out = new OutputStreamWriter(output, charset);
        PrintWriter writer = new PrintWriter(out, true);

        writer.append("--" + boundary);
        writer.append(separator);
        writer.append("Content-Disposition: form-data; name=\"files[]\"; filename=\"" + toolboxFile.getName() + "\"");
        writer.append(separator);
        writer.append("Content-Type: application/octet-stream");
        writer.append(separator);
        writer.append("Content-Transfer-Encoding: binary");
        writer.append(separator);
        writer.append(separator);
        // The header text must be flushed through the writer before Files.copy writes straight to
        // the same stream. Otherwise the file bytes would land ahead of headers still held in the
        // writer's buffer.
        writer.flush();
        Files.copy(toolboxFile.toPath(), output);
        output.flush();
        writer.append(separator);
        writer.flush();
        writer.append("--" + boundary + "--");
        writer.append(separator);
        writer.flush();
        // Closing the writer also closes the connection's output stream, which ends the request
        // body.
        writer.close();

        output.close();
    }

    /**
     * Sends a HEAD request to the configured share URL without following redirects. Only a 301
     * replaces the URL with the Location header; any other code, including 302, keeps the
     * configured URL. The probe connection is disconnected in every case.
     */
    private static URL getFileExchangeSubmissionURL() throws IOException{
        URL url = new URL(ShareUrlPref.get());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("Accept-Charset", charset);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setInstanceFollowRedirects(false);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_MOVED_PERM) {
                return url;
            } else {
                String redirectURL = connection.getHeaderField("Location");
                url = new URL(redirectURL);
                return url;
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void openURLToContinueSubmission(String url) throws URISyntaxException, IOException{

        // Desktop browsing is used only when both BROWSE and OPEN are supported. Otherwise the
        // page is opened through the MATLAB web command.
        if (isDefaultBrowserAvailable()){
            Desktop.getDesktop().browse(new URI(url));
        } else {
            // Quotes are doubled so the URL stays inside the MATLAB char literal
            Matlab.runCommand("web '" + String.valueOf(url).replace("'", "''") + "' ");
        }
    }

    private static boolean isDefaultBrowserAvailable(){
        return (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN));
    }
}
