/*
 * A JUnit rule that, before each test, encodes a blank 40x60 bitmap as JPEG and serves it on a
 * free localhost port for every path. url holds the address tests put into messages, and the
 * server stops after the test.
 */
package com.velletor.shotous;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Serves a 40x60 JPEG on this machine, where the tests' shots point. */
public class ShotServer extends ExternalResource {

    private HttpServer server;
    String url;

    @Override
    protected void before() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Port 0 lets the system pick a free port, which is read back for url.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length is the exact JPEG size. Closing the body afterwards ends the
            // response.
            exchange.sendResponseHeaders(200, jpeg.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(jpeg.toByteArray());
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/shot.jpg";
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
