package com.jf.qszy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContentCheckTest {

    /** Boards, tucao and comments pass 6..100 characters, counted after trimming. */
    @Test
    public void contentMustHoldMinToMaxCharactersAfterTrimming() {
        // An empty result means valid: "这里的风景很好" is 7 characters once the spaces are trimmed, so
        // it reaches the minimum of 6.
        assertEquals("", ContentCheck.contentValidityCheck("  这里的风景很好  ", 6, 100));
        // Only 4 characters remain after trimming, below the minimum of 6.
        assertFalse(ContentCheck.contentValidityCheck("  风景很好  ", 6, 100).isEmpty());
        assertFalse(ContentCheck.contentValidityCheck("   ", 6, 100).isEmpty());
        assertFalse(ContentCheck.contentValidityCheck(null, 6, 100).isEmpty());
        StringBuilder hundred = new StringBuilder();
        for (int i = 0; i < 100; i++) hundred.append('好');
        // Exactly 100 characters passes; the 101st fails, and the message names the limit.
        assertEquals("", ContentCheck.contentValidityCheck(hundred.toString(), 0, 100));
        assertTrue(ContentCheck.contentValidityCheck(hundred + "!", 0, 100).contains("100"));
    }

    /** The scenic brief is shown line by line: tags go, line breaks and paragraphs stay. */
    @Test
    public void htmlTagsAreDroppedAndLineBreaksKept() {
        // The script body goes with its tag, &nbsp; becomes a space, and </p> and <br/> each end a
        // line, which gives 3 lines.
        String brief = "<p>张家界<b>国家</b>森林公园</p><script>var a=1;</script><p>门票&nbsp;248元<br/>开放时间</p>";
        String[] lines = ContentCheck.delHTMLTag2(brief).trim().split("\n");
        assertEquals(3, lines.length);
        assertEquals("张家界国家森林公园", lines[0]);
        assertEquals("门票 248元", lines[1]);
        assertEquals("开放时间", lines[2]);
    }

    /** The tucao screen refuses text with a listed word once punctuation is stripped. */
    @Test
    public void sensitiveWordsAreFoundInsideText() {
        WordsFilter filter = WordsFilter.getInstance();
        assertTrue(filter.isContaintSensitiveWord("这里可以代开发票吗", WordsFilter.minMatchTYpe));
        assertFalse(filter.isContaintSensitiveWord("这里可以开车吗", WordsFilter.minMatchTYpe));
    }
}
