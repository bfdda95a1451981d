/*
 * Runs on the UI thread when the GIF task fails. It closes the loading dialog if it is still
 * showing and then repeats the share with an empty GIF URL, so the image path is used.
 */
package app.share;

class FailureRunnable implements Runnable {
    final ShareCallback owner;

    FailureRunnable(ShareCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
            if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
                // Any exception from dismiss is only printed, so the share below still runs.
                try {
                    owner.loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ShareHelper.share(owner.activity,
                    owner.packageName,
                    owner.filePath,
                    "",
                    owner.subject,
                    owner.subjectKey,
                    owner.content);
    }
}
