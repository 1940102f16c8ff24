/*
 * Dialog button listener that opens SubjectActivity. It passes a fixed address under the "Url"
 * intent extra and does not look at which button was pressed.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class OpenSubjectClickListener implements android.content.DialogInterface.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    OpenSubjectClickListener(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        android.content.Intent intent = new android.content.Intent(this.host.readActivity, com.jaltelio.QDReader.ui.v3.SubjectActivity.class);
        intent.putExtra("Url", "http://content.example/subject/zansubject.txt");
        this.host.readActivity.startActivity(intent);
    }
}
