/*
 * Talks to the branch-finder and booking server, plus the version and content-update endpoints.
 * Branch search, booking and callback calls build RpcRequest objects from XML templates and send
 * them through execute with the secure client. Their XML replies are streamed into a SAX content
 * handler supplied by the caller, so results arrive through that handler rather than a return
 * value. checkVersion and checkAppUpdates instead build GET ApiRequests, run on their own threads
 * and report back through a Handler message. Failures in the synchronous calls are rethrown
 * unchanged to the caller.
 */
package com.mitavik.core.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.mitavik.core.MitavikApplication;
import com.mitavik.core.DamageQuestionnaire;
import com.mitavik.core.branch.BranchParseHandler;
import com.mitavik.core.completion.BookingResponseHandler;
import com.mitavik.core.database.AppSettingDao;
import com.mitavik.core.info.CallbackResponseParser;
import com.mitavik.es.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import peltalio.commoncode.support.StreamUtils;
import peltalio.commoncode.support.StringUtils;
import peltalio.commoncode.support.json.JsonHolder;

public class RpcClient {
    private final String url;
    private final MitavikApplication app;

    public RpcClient(MitavikApplication app) {
        this.app = app;

        // An empty or missing API URL in the localised settings falls back to the built-in
        // default.
        String dbUrl = app.getLocalisedSettings().getApiUrl();
        this.url = TextUtils.isEmpty(dbUrl) ? "https://webapi.glassservice.example/typo3conf/ext/cf_branchlocator/pi1/api_iphone.php" : dbUrl;
    }

    private ClientResponse execute(HttpUriRequest request, boolean failNonOK) throws IOException {
        HttpClient client;

        // The flag only chooses the HTTP client: true gives the secure client, false a default
        // one. Both paths below throw on any status other than 200.
        if(failNonOK)
                    client = createSecureClient();
        else        client = new DefaultHttpClient();

        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();

        // A 200 with no body is rejected too, so every response returned here has a non-null
        // entity.
        if ((response.getEntity() == null) && (status == 200))
            throw new HttpResponseException(status, "No entity returned");

        if (status != 200)
            throw new HttpResponseException(status, "Response was not '200 - OK'");

        // The client is returned with the response so a caller can shut down its connection
        // manager afterwards, as checkAppUpdates does.
        ClientResponse result = new ClientResponse();
        result.client = client;
        result.response = response;

        return result;
    }

    private RpcRequest createRequest(String url, int template) {
        return createRequestWithParams(url, template, new HashMap<String, String>());
    }

    private RpcRequest createRequestWithParams(String url, int templateId, Map<String, String> headerParams) {
        RpcRequest request = new RpcRequest(app, url, templateId, headerParams);
        // Every RPC call sends and accepts XML and carries the same fixed channel and partner
        // parameters.
        request.addHeader("Content-Type", "text/xml");
        request.addHeader("Accept", "text/xml");
        request.addHeader("User-Agent", "Android");
        request.addParam("channel", emptyIfNull("android_app"));
        request.addParam("partner", emptyIfNull("0001"));


        return request;
    }

    private String emptyIfNull(String s) {
        // Returns "" when StringUtils.isBlank(s) is true, otherwise s unchanged.
        if (StringUtils.isBlank(s))
            return "";

        return s;
    }

    private static String basicAuth(String username, String password) {
        String value = username + ":" + password;
        // NO_WRAP keeps the Base64 text free of line breaks, which would otherwise end up inside
        // the header value. getBytes uses the platform default charset.
        return "Basic " + new String( Base64.encode(value.getBytes(), Base64.NO_WRAP));
    }

    private void requestBranches(int template, String methodName, int amount, Map<String, String> args, BranchParseHandler parseHandler) {
        try {
            RpcRequest request = createRequestWithParams(url, template, args);
            // The method name gets the country and language prefix from buildMethodName.
            request.addParam("method name", buildMethodName(methodName));
            request.addParam("branches", Integer.toString(amount));

            HttpResponse response = execute(request.build(), true).response;
            HttpEntity entity = response.getEntity();

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            XMLReader reader = saxParser.getXMLReader();
            reader.setContentHandler(parseHandler);
            // The SAX parser streams the body into parseHandler, which collects the results.
            reader.parse(new InputSource(entity.getContent()));

        } catch (Throwable ex) {
            // buildServiceCallError always throws, so this throw is never reached; it only lets
            // the compiler see that the catch ends here.
            throw buildServiceCallError(ex);
        }
    }

    private void requestBranchesAuthorized(int template, String methodName, int amount, Map<String, String> args, BranchParseHandler parseHandler, boolean secure) {
        try {
            RpcRequest request = createRequestWithParams(url, template, args);
            request.addHeader("Authorization", basicAuth("API_USERNAME", "API_PASSWORD"));
            // Unlike requestBranches, the method name is sent as given, without the country and
            // language prefix.
            request.addParam("method name", methodName);
            request.addParam("branches", Integer.toString(amount));

            HttpResponse response = execute(request.build(), true).response;
            HttpEntity entity = response.getEntity();

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            XMLReader reader = saxParser.getXMLReader();
            reader.setContentHandler(parseHandler);
            reader.parse(new InputSource(entity.getContent()));

        } catch (Throwable ex) {
            throw buildServiceCallError(ex);
        }
    }

    private String loadContentVersion() {
        AppSettingDao dao = null;
        String version = "";
        try {
            dao = app.getDatabaseHelper().getAppSettingDao();
        } catch (SQLException e) {
            e.printStackTrace();
            // With no DAO the version stays "", and it also stays "" when reading the setting
            // fails below.
            return version;
        }

        try {
            version = dao.getOrCreateSetting().getValue();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return version;
    }

    private String buildMethodName(String methodName) {
        StringBuilder stringBuilder = new StringBuilder();
        // Example: country "FR" with several languages and language "fr", plus "coords", gives
        // "frfr.coords"; with a single language it gives "fr.coords".
        stringBuilder.append(app.getCountryCode().toLowerCase());
        if (!app.hasSingleLanguage()) {
            stringBuilder.append(app.getLanguageCode().toLowerCase());
        }
        stringBuilder.append(".").append(methodName);
        return stringBuilder.toString();
    }

    private ApiRequest createApiRequest(String url) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        // Shared query parameters for the GET endpoints; callers add their own parameters to the
        // returned request.
        reqParams.put("platform", "1");
        reqParams.put("country", emptyIfNull(app.getCountryCode()));
        reqParams.put("language", emptyIfNull(app.getLanguageCode()));

        return new ApiRequest(url, ApiRequest.HttpMethod.GET, reqParams);
    }

    public void searchByCoords(double latitude, double longitude, int amount, BranchParseHandler parseHandler) {
        Map<String, String> args = new HashMap<String, String>();
        // Coordinates are sent multiplied by 60, with four decimals and a dot separator whatever
        // the device locale; 51.5 becomes "3090.0000".
        args.put("latitude", emptyIfNull(String.format(Locale.US, "%.4f", 60 * latitude)));
        args.put("longitude", emptyIfNull(String.format(Locale.US, "%.4f", 60 * longitude)));

        requestBranches(R.xml.rpc_search_coord, "coords", amount, args, parseHandler);
    }

    public void searchByCoordsEu(double latitude, double longitude, int amount, BranchParseHandler parseHandler, boolean secure) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("latitude", emptyIfNull(String.format(Locale.US, "%.4f", 60 * latitude)));
        args.put("longitude", emptyIfNull(String.format(Locale.US, "%.4f", 60 * longitude)));

        requestBranchesAuthorized(R.xml.rpc_search_coord, "eu.coords", amount, args, parseHandler, secure);
    }

    public void checkVersion(final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Obtained from the handler, so it is delivered on that handler's thread.
                Message message = handler.obtainMessage();

                // When the end-of-life text is "1", no request is made and the handler gets
                // EndOfLife.
                if ("1".equals(app.getText("EoL_Activated"))) {
                    message.what = UpdateStatus.EndOfLife.ordinal();

                } else {
                    final ApiRequest req = createApiRequest("http://dev.appvendor.example/mockup/versionchange/checkversion");

                    String sVersion = app.getAppVersion();
                    req.addParam("version", emptyIfNull(sVersion));

                        final HttpUriRequest httpReq = req.build();

                        // Default result, kept when there is no body or an exception occurs.
                        message.what = UpdateStatus.UpdateCheckFailed.ordinal();
                        try {
                            final HttpEntity entity = execute(httpReq, false).response.getEntity();
                            if (entity != null) {
                                InputStream inputStream = entity.getContent();
                                String strResponse = StreamUtils.readString(inputStream);
                                inputStream.close();

                                JsonHolder jsonObj = JsonHolder.parse(strResponse);
                                if (jsonObj != null) {
                                    // The server's UpdateAvailability number goes into what as is,
                                    // the same field that otherwise carries UpdateStatus ordinals.
                                    message.what = jsonObj.getObject().getInt("UpdateAvailability");
                                    message.obj = jsonObj;

                                } else {
                                    Log.d("checkVersion", strResponse);
                                    message.obj = jsonObj;
                                }
                            }

                        } catch (Exception ex) {
                            // The exception travels in obj while what stays UpdateCheckFailed.
                            message.obj = ex;
                        }
                }

                // Sent on every path, so the handler always gets exactly one message per call.
                handler.sendMessage(message);
            }
        };

        thread.start();
    }

    public void submitBooking(DamageQuestionnaire input, BookingResponseHandler parseHandler) {
        try {
            RpcRequest request = createRequest(url, R.xml.rpc_book);
            request.addParam("method name", buildMethodName("booking"));
            request.addParam("forename", emptyIfNull(input.customerFirstName));
            request.addParam("name", emptyIfNull(input.customerLastName));
            request.addParam("mobile number", emptyIfNull(input.customerPhone));
            request.addParam("branch", emptyIfNull(input.branchId));
            request.addParam("location", emptyIfNull(input.getDescription()));
            request.addParam("email", emptyIfNull(input.customerEmail));

            request.addParam("email", emptyIfNull(input.customerEmail));
            request.addParam("registration", emptyIfNull(input.customerPostcode));
            request.addParam("account", emptyIfNull(input.accountName));
            request.addParam("time", emptyIfNull(input.notes));
            // Keeps only the date part of the timestamp, formatted with the default locale.
            request.addParam("date", emptyIfNull(new SimpleDateFormat("yyyy-MM-dd").format(input.timestamp.getTime())));
            request.addParam("insurance", emptyIfNull(input.getCoverType()));
            request.addParam("glass type", emptyIfNull(input.getPositionName()));
            request.addParam("damage size", emptyIfNull(input.getDamageSizeName()));
            request.addParam("diagnosis", emptyIfNull(input.getRepairTypeName()));

            HttpResponse response = execute(request.build(), true).response;
            HttpEntity entity = response.getEntity();

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            XMLReader reader = saxParser.getXMLReader();

            reader.setContentHandler(parseHandler);
            reader.parse(new InputSource(entity.getContent()));

        } catch (Throwable ex) {
            throw buildServiceCallError(ex);
        }
    }

    public void requestCallback(String phoneNumber, CallbackResponseParser parseHandler) {
        try {
            RpcRequest request = createRequest(url, R.xml.rpc_callmeback);
            request.addParam("method name", buildMethodName("ringback"));
            request.addParam("mobile number", emptyIfNull(phoneNumber));
            request.addParam("time", "0");

            HttpEntity entity = execute(request.build(), true).response.getEntity();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();

            XMLReader reader = saxParser.getXMLReader();
            reader.setContentHandler(parseHandler);
            reader.parse(new InputSource(entity.getContent()));

        } catch (Throwable ex) {
            throw buildServiceCallError(ex);
        }
    }

    public void searchByLocation(String queryStr, boolean isPostCode, int amount, BranchParseHandler parseHandler) {
        // The flag picks the server method: postcode search or place-name search.
        String method = isPostCode ? "postcode" : "placename";

        Map<String, String> args = new HashMap<String, String>();
        args.put("search", emptyIfNull(queryStr));

        requestBranches(R.xml.rpc_search, method, amount, args, parseHandler);
    }

    public boolean testConnection() {
        HttpGet get = new HttpGet(this.url);
        boolean result = false;

        try {
            HttpClient tempClient = createSecureClient();
            tempClient.execute(get);
            // Any response counts as reachable whatever its status; only an exception gives false.
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public void searchByCoordsSecure(double latitude, double longitude, int amount, BranchParseHandler parseHandler) {
        // Always passes true for the secure flag.
        searchByCoordsEu(latitude, longitude, amount, parseHandler, true);
    }

    public void checkAppUpdates(final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                final ApiRequest req = createApiRequest("http://dev.appvendor.example/mockup/versionchange/appupdates");

                String appVer = app.getAppVersion();
                String contentVer = loadContentVersion();
                req.addParam("contentVersion", emptyIfNull(contentVer));
                req.addParam("version", emptyIfNull(appVer));

                final HttpUriRequest httpReq = req.build();
                Message msg = handler.obtainMessage();
                // Result codes: 0 means all records and the version were saved; 1 means no body or
                // a failed parse or save; 2 means an exception, which is placed in obj.
                msg.what = 1;
                ClientResponse response = null;

                try {
                    response = execute(httpReq, false);
                    final HttpEntity entity = response.response.getEntity();
                    if (entity != null) {
                        AppUpdatesParser parser = new AppUpdatesParser(app);

                        InputStream inputStream = entity.getContent();
                        String strResponse = StreamUtils.readString(inputStream);
                        inputStream.close();

                        boolean result = parser.parse(strResponse);
                        if (result) msg.what = 0;
                        else msg.what = 1;
                    }

                } catch (Exception ex) {
                    msg.what = 2;
                    msg.obj = ex;

                } finally {
                    // Releases the client's connections whether parsing succeeded or threw. If
                    // execute itself threw, response is still null and there is nothing to shut
                    // down.
                    if (response != null && response.client != null) {
                        response.client.getConnectionManager().shutdown();
                    }
                }

                handler.sendMessage(msg);
            }
        };

        thread.start();
    }

    private HttpClient createSecureClient() {
        HttpClient client = null;

        try {
            KeyStore trustStore = loadTrustStore();
            SSLSocketFactory sf = new SSLSocketFactory(trustStore);
            // Matches host names the way browsers do, including wildcard certificate names.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            // Plain http uses port 80; https uses port 443 with the socket factory built on the
            // custom trust store.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // A thread-safe connection manager lets one client serve requests from more than one
            // thread.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);

        } catch (Exception ex) {
            // Any failure building the trust store or socket factory yields a plain default client
            // instead, so callers always receive a client.
            client = new DefaultHttpClient();
        }

        return client;
    }

    // Trust store holding only the bundled CA certificate
    private KeyStore loadTrustStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Opens the bundled CA certificate from the app's assets.
        InputStream caInput = new BufferedInputStream(app.getAssets().open("TrustedSecureCertificateAuthority5.crt"));

        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
            // Prints the certificate subject to standard output.
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            try {
                caInput.close();
            } catch (Exception ex) {
                // ignore this
            }
        }

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store; a KeyStore must be loaded before entries can
        // be added.
        keyStore.load(null, null);
        // The single entry, so TLS connections using this store accept server chains that lead to
        // this CA.
        keyStore.setCertificateEntry("ca", ca);

        return keyStore;
    }

    /**
     * Rethrows ex unchanged, checked or not. The cast to the type variable is erased, and at the
     * call sites T is inferred as RuntimeException, so no throws clause is needed. It never
     * returns; callers put throw in front only so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException buildServiceCallError(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Pairs a response with the client that produced it, so that client can be shut down later.
     */
    private static class ClientResponse {
        HttpClient client;
        HttpResponse response;
    }
}
