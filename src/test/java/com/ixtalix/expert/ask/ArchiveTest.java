/*
 * Feeds ArchiveList records through its archiveList extra, then checks the rows and the Conclution
 * page that a row opens. It also checks the page shown when that page fails to load. The helpers
 * rows, row, next and text come from AskTest.
 */
package com.ixtalix.expert.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.questions.ArchiveList;
import com.ixtalix.expert.activity.questions.Conclution;
import com.ixtalix.expert.model.MArchive;

import java.util.ArrayList;

import org.junit.Test;

/** ArchiveList with the records it is handed, and the conclusion page of one. */
public class ArchiveTest extends AskTest {

	/**
	 * Only the fields that the row and the conclusion intent read are filled.
	 */
	private static MArchive record(int id, String hospital, String date, String examUserId) {
		MArchive m = new MArchive();
		m.idRow = id;
		m.hospitalName = hospital;
		m.dateFinalExamed = date;
		m.examUserId = examUserId;
		return m;
	}

	@Test
	public void rowsShowRecordsAndOpenTheirConclusion() throws Exception {
		signIn();
		ArrayList<MArchive> records = new ArrayList<>();
		records.add(record(7, "蒲江县人民医院", "2025-06-12", "301"));
		records.add(record(8, "名山区中医医院", "2024-11-03", "302"));
		ArchiveList a = start(ArchiveList.class, new Intent().putExtra("archiveList", records));
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		waitFor(() -> lv.getChildCount() > 2);
		assertEquals(2, rows(lv));
		View second = row(lv, 1);
		assertEquals("名山区中医医院", text(second, R.id.archive_item_title));
		assertEquals("2024-11-03", text(second, R.id.archive_item_time));
		assertEquals("8", text(second, R.id.archive_item_id));
		assertEquals("302", text(second, R.id.exam_user_id));

		// Record 0 is clicked at position 1, so the list holds one view ahead of the records.
		lv.performItemClick(row(lv, 0), 1, 0);
		Intent i = next(a, Conclution.class);
		assertEquals("7", i.getStringExtra("idRow"));
		assertEquals("301", i.getStringExtra("examUserId"));
		// The year comes from the record's date, which gives 2025 for 2025-06-12.
		assertEquals("2025", i.getStringExtra("year"));
		Conclution c = start(Conclution.class, i);
		WebView wv = (WebView) c.findViewById(R.id.wv_archive);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The URL carries the record id and the signed-in user 1001, and ends with examUserId.
		assertTrue(url, url.contains("/healthy/exam2/html_getExamSuggestionHtml.action?idRow=7&userId=1001&"));
		assertTrue(url, url.endsWith("&examUserId=301"));
		// Reporting a load error makes the page switch to the bundled failure page.
		shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net::ERR_NAME_NOT_RESOLVED", url);
		assertEquals("file:///android_asset/fail_page.html", shadowOf(wv).getLastLoadedUrl());
	}
}
