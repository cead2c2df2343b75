/*
 * Builds the error page for Tomcat from an HTML template under the server.home system property
 * instead of the default report. report reads the template line by line, swaps one
 * dollar-delimited resource key per line for its text from the product bundle, joins the lines and
 * writes the result through the response's reporter writer. A missing or unreadable template is
 * logged and nothing is written.
 */
package com.calvodex.ela.server.common.application;

import com.adventnet.la.util.ProductBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ErrorReportValve;
import org.apache.commons.lang3.StringUtils;

public class CustomErrorReportValve extends ErrorReportValve {

    @Override
    protected void report(Request request, Response response, Throwable throwable) {

        final Logger LOGGER = Logger.getLogger(CustomErrorReportValve.class.getName());

        StringBuilder sb = new StringBuilder();

        ResourceBundle bundle = ProductBundle.getInstance().getBundle();

        // If server.home is unset, string concatenation turns the null into the text null at the
        // start of the path.
        String Filepath = System.getProperty("server.home") + File.separator + "webapps" + File.separator + "event" + File.separator + "html" + File.separator + "customerror.html";

        // Only an error response with no body of its own is given the page's type; report also
        // runs for every other response that is not committed yet.
        if (response.getStatus() >= 400 && response.getContentWritten() == 0) {
            response.setContentType("text/html");
            response.setCharacterEncoding("utf-8");
        }

        // Both the reader and the reporter writer are closed when the block ends, including when
        // an IOException is thrown.
        try (BufferedReader reader = new BufferedReader(new FileReader(Filepath));
             Writer writer = response.getReporter()) {

            String line;

            reader.readLine(); // Skip the first line

            // Lines are appended without their line breaks, so the page is written out as one
            // line.
            while (((line = reader.readLine()) != null)) {
                if (line.contains("$")) {
                    // Only the first pair of dollar signs is used: for a line like <h1>$a.title$
                    // $a.text$</h1> the key is a.title, and only $a.title$ is replaced. A line
                    // with a single dollar sign gives a null key and is kept as it is.
                    String key = StringUtils.substringBetween(line, "$", "$");
                    sb.append(key == null ? line : line.replace("$"+ key +"$", bundle.getString(key)));
                } else {
                    sb.append(line);
                }
            }

            // When getReporter gives no writer, the built page is dropped.
            if (writer != null) {
                writer.write(sb.toString());
            }

        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Exception while writing the ErrorPage from " + Filepath, e);
        }
    }
}
