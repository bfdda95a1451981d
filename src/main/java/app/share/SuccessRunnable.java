/*
 * Runs on the UI thread when the GIF task succeeds. It closes the loading dialog if it is showing,
 * then repeats the share with the returned URL, which shareToApp turns into a GIF-link text when
 * it is non-empty.
 */
package app.share;

class SuccessRunnable implements Runnable {
    final ShareCallback owner;
    final  String gifUrl;

    SuccessRunnable(ShareCallback owner, String gifUrl) {
        this.owner = owner;
        this.gifUrl = gifUrl;
    }

    @Override
    public void run() {
        if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
            try {
                owner.loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ShareHelper.share(owner.activity,
                owner.packageName,
                owner.filePath,
                gifUrl,
                owner.subject,
                owner.subjectKey,
                owner.content);

    }
};
