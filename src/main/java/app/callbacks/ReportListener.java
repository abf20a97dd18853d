/*
 * Receives an integer code, or a report made of three strings.
 */
package app.callbacks;

public interface ReportListener {
   void onCode(int code);

   void onReport(String first, String second, String third);
}
