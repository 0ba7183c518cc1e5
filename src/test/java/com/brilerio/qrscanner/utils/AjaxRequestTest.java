/*
 * Checks the static AjaxRequest helpers. The three message helpers show their text as a toast, and
 * the span splitter breaks markup apart at span tags.
 */
package com.brilerio.qrscanner.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AjaxRequestTest {

    @Test
    public void messagesShowAsToasts() {
        Context context = RuntimeEnvironment.getApplication();
        AjaxRequest.flashmessage(context, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        AjaxRequest.showmessage(context, "Approved");
        assertEquals("Approved", ShadowToast.getTextOfLatestToast());
        // getFormAsString returns an empty string and shows its argument as a toast.
        assertEquals("", AjaxRequest.getFormAsString(context, "Field missing"));
        assertEquals("Field missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splitsSpanMarkup() {
        // Text before the first span is dropped and closing tags are removed. Text after the last
        // closing tag becomes a piece of its own.
        assertArrayEquals(new String[] {"<span id=\"x\">b", "c"}, AjaxRequest.splitTextIntoSpan("a<span id=\"x\">b</span>c"));
        assertArrayEquals(new String[] {"<span id=\"p\">1", "<span id=\"q\">2"},
                AjaxRequest.splitTextIntoSpan("<span id=\"p\">1</span> <span id=\"q\">2</span>"));
        // This passes as long as no exception is thrown, including for a span that has no id.
        AjaxRequest.processStateChange("<span>plain</span><span id=\"q\">alert(2)</span>");
    }
}
