/*
 * Sends an OFX request over HTTP, parses the reply from its <OFX> tag into an XmlNode tree and
 * turns the status codes in it into a returned tree, an action-required flag on ServerInfo, or a
 * ServiceException. Each fetch overload funnels into the four-argument form. That form calls
 * perform to do the I/O and record the significant STATUS in server.accountInfo, then classifies
 * that status. Progress titles are pushed onto ContextStack, and cancellation is read from the
 * BackgroundTask bound to the current thread.
 */
package com.cylavel.mfm;

import android.os.SystemClock;

import com.google.common.base.Charsets;
import com.google.common.base.Throwables;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.FileBackedReader;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.SafeFiles;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.common.system.ContextStack;
import com.cylavel.common.system.SystemException;
import com.cylavel.mfm.ofx.OfxStatus;
import com.cylavel.ofxclmobile.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.annotation.Nullable;

import org.apache.commons.io.input.CharSequenceReader;

public class OfxClient {

   private OfxClient() {}

   @Nullable
   public static XmlNode fetch(RequestParams request) {
      return fetch(request.title, request.url, request.body);
   }

   @Nullable
   public static XmlNode fetch(String title, String url, String request) {
      return fetch(title, url, request, null);
   }

   @Nullable
   public static XmlNode fetch(String title, String url, String request, ServerInfo server) {
      // Without a caller-supplied ServerInfo, the flags set below are not visible to the caller;
      // only the returned tree is.
      if (server == null) {
         server = new ServerInfo();
      }

      try {
         perform(title, url, request, server);
      } catch (Exception x) {
         // Runtime exceptions such as ServiceException pass through unchanged; checked ones are
         // wrapped in RuntimeException.
         throw Throwables.propagate(x);
      }

      // Classification is skipped when perform recorded no status or when the current task was
      // cancelled.
      if (server.accountInfo != null && !isCancelled()) {
         // These two cases return normally with actionRequired set. If the status had severity 2,
         // perform already nulled server.status, so null is returned; for example code 15500 with
         // cylavelCode 15801.
         if (isPasswordChangeRequired(server.accountInfo)
          || isAccountLocked(server.accountInfo)) {
            server.actionRequired = true;
            server.actionMessage = server.accountInfo.message;
         } else if (isMfaRequired(server.accountInfo) //
          || isAccountInactive(server.accountInfo)) {
            throw new ServiceException(server.accountInfo.message);
         }
            else if (server.accountInfo.code == 15510
            || server.accountInfo.code == 15511) {
            // Codes 15510 and 15511 reach here only if the checks above did not match. The support
            // code is appended only when cylavelCode is -1.
            server.accountInfo.severity = 3;
            String message = server.accountInfo.message;
            if (server.accountInfo.cylavelCode == -1) {
               message += "\n(support code #" + server.accountInfo.code + ")";
            }
            throw new ServiceException(message);
         } else if (server.accountInfo.severity == 2) {
            throw new ServiceException(server.accountInfo.getDisplayMessage());
         } else if ((server.accountInfo.severity == 1 && server.accountInfo.code != 2801)
          || (server.accountInfo.severity == 0 && server.accountInfo.code != 0)) {
            throw new ServiceException(server.accountInfo.getDisplayMessage());
         }
      }

      return server.status;
   }

   private static void perform(String title, String url, String request, ServerInfo server) throws Exception {
      enterContext(title);

      long startTime = SystemClock.elapsedRealtime();

      // -1 marks "no response yet"; the request is rebuilt and re-sent while the recorded status
      // stays -1.
      server.httpStatus = -1;
      HttpResponse response = null;

      String body;
      try {
         while (server.httpStatus == -1) {
            HttpRequest httpRequest = new HttpRequest(url);
            // A null request body leaves the request with HttpRequest's default method and no OFX
            // headers.
            if (request != null) {
               enterStep(Android.getString(R.string.titlePostingRequest));
               httpRequest.setMethod(HttpMethod.POST);
               httpRequest.addHeader("Content-Language", "en-US");
               httpRequest.addHeader("Content-Type", "application/x-ofx");
               httpRequest.setBody(request);
            }
            enterStep(Android.getString(R.string.titleReceivingResponse));
            response = httpRequest.execute();
            server.httpStatus = response.statusCode;
            // Elapsed time runs from before the first attempt to the last response.
            server.elapsedMs = (int) (SystemClock.elapsedRealtime() - startTime);
         }

         // Cancellation is checked after the round trip, so a cancelled task throws
         // SystemException before the body is read.
         if (isCancelled()) {
            throw new SystemException();
         }

         // Codes 400, 403 and 500 use texts from user settings; 401 prefers the server's reason
         // phrase; unlisted codes give e.g. "HTTP 502 Bad Gateway".
         if (server.httpStatus != 200) {
            String message;
            switch (server.httpStatus) {
               case 100:
                  message = Android.getString(R.string.msgHTTP100);
                  break;
               case 400:
                  message = MfmApp.getUserSettings().msgHttp400;
                  break;
               case 401:
                  message = response.message;
                  if (message == null || message.isEmpty()) {
                     message = Android.getString(R.string.msgHTTP401);
                  }
                  break;
               case 403:
                  message = MfmApp.getUserSettings().msgHttp403;
                  break;
               case 404:
                  message = Android.getString(R.string.msgHTTP404);
                  break;
               case 500:
                  message = MfmApp.getUserSettings().msgHttp500;
                  break;
               default:
                  message = "HTTP " + server.httpStatus + " " + response.message;
                  break;
            }
            throw new ServiceException(message);
         }

         enterStep(Android.getString(R.string.titleDisconnect));
         // Any text before the first "<OFX>" is dropped; a reply without that tag fails with the
         // invalid-root-tag message.
         int startIndex = response.body.text().indexOf("<OFX>");
         if (startIndex < 0) {
            throw new Exception(Android.getString(R.string.msgInvalidRootTag));
         }
         body = response.body.text().substring(startIndex);
      } finally {
         // The response is closed on every path, after its text has been copied into body.
         LangUtils.closeQuietly(response);
      }

      XmlNode responseXml;

      int bodyLength = body.length();

      File bodyFile = null;
      Reader bodyReader;
      // Bodies under 500000 characters are parsed from memory; larger ones go through a temporary
      // UTF-8 file.
      if (body.length() < 500000) {
         bodyReader = new CharSequenceReader(body);
      } else {
         // large bodies are parsed from a temporary file
         bodyFile = Android.createTempFile();
         SafeFiles.writeText(bodyFile, body);
         bodyReader = new FileBackedReader(new InputStreamReader(new FileInputStream(bodyFile), Charsets.UTF_8));
      }

      try {
         responseXml = XmlNode.parse4(bodyReader, bodyLength);
         server.status = responseXml;
      } finally {
         // Reader closing and temp-file deletion run even when parsing throws.
         bodyReader.close();
         if (bodyFile != null) {
            SafeFiles.deleteQuietly(bodyFile);
         }
      }

      // Walks from the first STATUS descendant through the nodes returned by findNextSibling.
      for (XmlNode statusNode = server.status.findDescendant("STATUS"); statusNode != null; statusNode = statusNode.findNextSibling()) {
         OfxStatus accountInfo = new OfxStatus(statusNode);

         // A severity-2 status overrides any earlier pick, stops the scan and clears the tree.
         if (accountInfo.severity == 2) {
            server.status = null;
            server.accountInfo = accountInfo;
            break;
         }

         // Otherwise the first severity-1 status, or severity-0 status with a nonzero code, is
         // kept and later ones are ignored.
         if (server.accountInfo == null
             && (accountInfo.severity == 1
                 || (accountInfo.severity == 0 && accountInfo.code != 0))) {
            server.accountInfo = accountInfo;
         }
      }
   }

   /**
    * Both helpers push onto ContextStack, naming the operation and then each step in turn.
    */
   private static void enterContext(String title) {
      ContextStack.push(title);
   }

   private static void enterStep(String title) {
      ContextStack.push(title);
   }

   public static boolean isCancelled() {
      // Outside a BackgroundTask, this reports false.
      BackgroundTask task = BackgroundTask.current();
      return task != null && task.isCancelled();
   }

   /**
    * Each of these checks accepts the expected value in either cylavelCode or messageId.
    */
   private static boolean isPasswordChangeRequired(OfxStatus accountInfo) {
      return accountInfo.code == 15510 //
       && (accountInfo.cylavelCode == 15800 || accountInfo.messageId == 15800);
   }

   private static boolean isAccountLocked(OfxStatus accountInfo) {
      // Code 15500 is shared by the locked and inactive checks, which differ only in 15801 versus
      // 15805.
      return accountInfo.code == 15500 //
       && (accountInfo.cylavelCode == 15801 || accountInfo.messageId == 15801);
   }

   private static boolean isAccountInactive(OfxStatus accountInfo) {
      return accountInfo.code == 15500 //
       && (accountInfo.cylavelCode == 15805 || accountInfo.messageId == 15805);
   }

   private static boolean isMfaRequired(OfxStatus accountInfo) {
      return accountInfo.code == 15511 //
       && (accountInfo.cylavelCode == 15802 || accountInfo.messageId == 15802);
   }

   /**
    * Plain mutable carrier for the arguments of fetch(RequestParams).
    */
   public static class RequestParams {

      public String title;
      public String url;
      public String body;
   }
}
