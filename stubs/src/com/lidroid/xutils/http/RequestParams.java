// Stand-in for xUtils 2's RequestParams (not served): written from this project's callers.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** The parameters of one request: text pairs, and files (which make a POST multipart). */
public class RequestParams {

    private final List<NameValuePair> texts = new ArrayList<NameValuePair>();
    private final List<String> fileNames = new ArrayList<String>();
    private final List<File> files = new ArrayList<File>();

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        texts.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileNames.add(name);
        files.add(file);
    }

    public void addBodyParameter(NameValuePair pair) {
        texts.add(pair);
    }

    public void addBodyParameter(List<? extends NameValuePair> pairs) {
        if (pairs != null) {
            texts.addAll(pairs);
        }
    }

    public List<NameValuePair> getTextParams() {
        return texts;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public List<File> getFiles() {
        return files;
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }
}
