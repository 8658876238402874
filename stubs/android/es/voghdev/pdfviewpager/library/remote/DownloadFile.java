/* Stand-in for voghdev pdfviewpager's DownloadFile (es.voghdev.pdfviewpager.library.remote): only
 * its Listener, which RemotePDFViewPager calls on the main thread while and after it downloads. */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** total is -1 when the server sends no length. */
        void onProgressUpdate(int progress, int total);
    }
}
