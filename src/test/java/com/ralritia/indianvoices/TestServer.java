package com.ralritia.indianvoices;

import com.sun.net.httpserver.HttpServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import apiserver.ApiServer;

/**
 * Starts the API stand-in on a free port of this machine before any test, and points the app's
 * api.base.url setting at it. Retrofit posts callbacks to the main looper only on "Dalvik".
 */
public class TestServer extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        HttpServer server = ApiServer.start(0);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
