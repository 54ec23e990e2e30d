/*
 * Subtitle view that shows HTML text either in one SpannableTextView or, when ruby is enabled and
 * the text holds a <ruby> tag, as a stack of tables with one TableLayout per <br> line, each a
 * ruby-text row over a base-text row. Style setters store their value in a field and push it to
 * the main text view; table cells copy the fields when createTextView builds them, so a style
 * change reaches only cells built later. setText rebuilds the children on every call, and
 * attachTextView puts the main view back as the only child.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantalia.mediaplayer.util.MediaUtils;

public final class RubyTextView extends RelativeLayout{
    /**
     * These style defaults are read by createTextView, so they must be set before any cell is
     * built, including textView below.
     */
    private Typeface typeface = Typeface.DEFAULT;
    private int border = 0;
    private int textSize = 22;
    private int textColor = 0xffffffff;
    private boolean bold = false;
    private boolean shadow = true;
    private int alignment = 2;
    private int gravity= Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;

    /**
     * By the time this body runs, the field initializers, including textView at the end of the
     * class, have run, so textView already exists with the default style.
     */
    public RubyTextView(Context context){
        super(context);
        textView.setGravity(gravity);
        attached = false;
    }

    /**
     * With ruby on, the count doubles to cover a ruby line over each base line, so 3 display lines
     * report 6; it always counts textView's lines, even while the ruby table is shown.
     */
    public final int getLineCount(){
        return !rubyEnabled?textView.getDisplayLineCount():textView.getDisplayLineCount()*2;
    }

    /**
     * Adds one base-text cell to the row. Non-empty HTML has its edges and each <br> padded: with
     * hardware decoding allowed, "a<br>b" becomes "a&nbsp;<br>&nbsp;b&nbsp;"; otherwise &nbsp;
     * turns into a CDATA-wrapped space, and a leading space and a CDATA space before and after
     * each <br> are added.
     */
    private void addBaseCell(TableRow row, String html){
        SpannableTextView cell = createTextView(1);
        if (html.length() > 0){
            String fixedText;
          if(!MediaUtils.isHardwareDecodeAllowed()){
        	  fixedText = " ";
        	  fixedText += html.replaceAll("&nbsp;", "<![CDATA[ ]]>");
        	  fixedText = fixedText.replaceAll("<br>","<![CDATA[ ]]><br> ");
        	  fixedText += "<![CDATA[ ]]>";
          }else{
        	  fixedText = html.replaceAll("<br>", "&nbsp;<br>&nbsp;");
        	  fixedText+="&nbsp;";
          }
          cell.applyBufferedText(Html.fromHtml(fixedText), TextView.BufferType.SPANNABLE);
        }
        else{
            cell.applyText("");
        }
        // Base cells align to the top, which replaces the gravity createTextView set.
        cell.setGravity(Gravity.TOP);
        row.addView(cell);
    }

    /**
     * Builds a cell from the current style fields. alignmentMode goes straight to applyAlignment:
     * table cells pass 1, the main view 5.
     */
    private SpannableTextView createTextView(int alignmentMode){
        SpannableTextView cell = new SpannableTextView(RubyTextView.this.getContext());
        cell.applyTypeface(RubyTextView.this.typeface);
        cell.applyBorder(RubyTextView.this.border);
        cell.applyTextSize(RubyTextView.this.textSize);
        cell.applyTextColor(RubyTextView.this.textColor);
        cell.applyBold(RubyTextView.this.bold);
        cell.applyShadow(RubyTextView.this.shadow);
        cell.applyAlignment(alignmentMode);
        cell.setGravity(gravity);
        return cell;
    }

    // appends a closing tag for every <font> tag that is left open
    private static String closeFontTags(String html){
        String[] fontStartTags = html.split("<font ");
        String[] fontEndTags = html.split("</font>");
        // Piece counts from split are compared: "<font a>x<font b>y</font>z" gives 3 pieces on
        // "<font " and 2 on "</font>", so one </font> is appended.
        int i = fontStartTags.length - fontEndTags.length;
        if (i > 0){
            int j = 0;
            while (true){
                if (j >= i){
                    break;
                }
                html = html + "</font>";
                j++;
            }
        }
        return html;
    }
    /**
     * Existing table cells keep their old border; only textView and cells built later see the new
     * value.
     */
    public final void setBorder(int border){
        this.border = border;
        if (this.textView != null)
            this.textView.applyBorder(border);
    }

    /**
     * Attaching first makes textView the only child, replacing any ruby table, before the bitmap
     * is applied.
     */
    public final void setImageBitmap(Bitmap bitmap){
        if (this.textView != null){
            attachTextView();
            textView.applyBitmap(bitmap);
        }
    }

    /**
     * Clears every child and adds textView only once; the attached flag blocks re-adding until
     * setText or setRendered(false) resets it.
     */
    private void attachTextView(){
        if (!this.attached){
            removeAllViews();
            addView(this.textView);
            attached = true;
        }
    }

    /**
     * Same padding as addBaseCell, except that no space follows a <br> in the non-hardware branch.
     * The text is half the style size (22 becomes 11, truncated to int).
     */
    private void addRubyTextCell(TableRow row, String html){
        SpannableTextView cell = createTextView(1);
        cell.applyTextSize((int)(0.5D * this.textSize));
        cell.applyAlignment(1);
        if (html.length() > 0){
        	String fixedText;
            if(!MediaUtils.isHardwareDecodeAllowed()){
          	  fixedText = " ";
          	  fixedText += html.replaceAll("&nbsp;", "<![CDATA[ ]]>");
          	  fixedText = fixedText.replaceAll("<br>","<![CDATA[ ]]><br>");
          	  fixedText += "<![CDATA[ ]]>";
            }else{
          	  fixedText = html.replaceAll("<br>", "&nbsp;<br>&nbsp;");
          	  fixedText+="&nbsp;";
            }
          cell.applyBufferedText(Html.fromHtml(fixedText), TextView.BufferType.SPANNABLE);
        }
        else{
            cell.applyText("");
        }
        // Ruby cells get their own fixed gravity value, which replaces the one createTextView set.
        cell.setGravity(81);
        row.addView(cell);
    }
    public final int getSubtitleLineHeight(){
        return textView.getLineHeight();
    }
    /**
     * Only changes the flag; the shown content keeps its form until the next setText.
     */
    public final void setRubyEnabled(boolean enabled){
        this.rubyEnabled = enabled;
    }
    public final void resetAlignment(){
        this.alignment = 2;
        if (this.textView != null)
            this.textView.applyAlignment(2);
    }
    public final void setTextSize(int size){
        this.textSize = size;
        if (this.textView != null)
            this.textView.applyTextSize(size);
    }

    public final void setBold(boolean enabled){
        this.bold = enabled;
        if (this.textView != null)
            this.textView.applyBold(enabled);
    }

    public final void setTextColor(int color){
        this.textColor = color;
        if (this.textView != null)
            this.textView.applyTextColor(color);
    }

    public final void setShadow(boolean enabled){
        this.shadow = enabled;
        if (this.textView != null)
            this.textView.applyShadow(enabled);
    }

    /**
     * This overwrites border, so cells built afterwards take the outline colour as their border.
     */
    public final void setOutlineColor(int color){
        this.border = color;
        if (this.textView != null)
            this.textView.applyOutlineColor(color);
    }

    /**
     * Unrendering clears attached, so the next attachTextView call removes all children and adds
     * textView again.
     */
    public final void setRendered(boolean rendered){
        if (this.textView != null){
            if (!rendered)
                this.attached = false;
            if (this.textView != null){
                this.textView.applyRendered(rendered);
            }
        }
    }
    public final void setLetterSpacing(int spacing){
        if (this.textView != null){
            attachTextView();
            this.textView.applyLetterSpacing(spacing);
        }
    }

    public final void setRubyGap(int gap){
        if (this.textView != null){
            attachTextView();
            this.textView.applyRubyGap(gap);
        }
    }
    /**
     * Without ruby, or when ruby is on but the text has no <ruby>, the HTML goes into textView
     * alone. Otherwise each <br>-separated line becomes its own TableLayout stacked in rubyTable.
     * Either way the earlier children are removed first.
     */
    public final void setText(String text){
        removeAllViews();
        this.attached = false;
        if(!rubyEnabled){
            textView.applyText(Html.fromHtml(text));
            addView(textView);
        }
        else{
            rubyTable.removeAllViews();
            if(text.contains("<ruby>")){
                TableRow rubyRow = new TableRow(getContext());
                TableRow row = new TableRow(getContext());
                // prevFontTag is reset for each text, so an open font tag carries only across the
                // lines of one call.
                this.prevFontTag = "";
                String[] lines = text.split("<br>");
                int lineCount = lines.length;
                int j=0;
                while(j<lineCount){
                    boolean rubySet = false;
                    String line = lines[j];
                    String resultStr = line;
                    String[] fontStartTags = line.split("<font ");
                    String[] fontEndTags = line.split("</font>");
                    // carry an unclosed <font> tag over to the following lines
                    if (fontStartTags.length > fontEndTags.length){
                        // For the line "<font color=x>abc" there are 2 start pieces and 1 end
                        // piece, so "<font color=x>" is saved for the following lines, and this
                        // line gets the tag saved before it prepended.
                        int tagStart = line.lastIndexOf("<font ");
                        int tagClose = line.indexOf(">", tagStart);
                        String previousTag = this.prevFontTag;
                        if (tagStart >= 0){
                            resultStr = line;
                            int tagEnd = tagClose + 1;
                            this.prevFontTag = resultStr.substring(tagStart, tagEnd);
                        }
                        resultStr = previousTag + resultStr;
                    }
                    else{
                        // A line that closes more tags than it opens drops the carried tag and
                        // gets no prefix; a balanced line gets the carried tag prepended.
                        if (fontStartTags.length < fontEndTags.length){
                            this.prevFontTag = "";
                        }
                        else{
                            resultStr = line;
                            resultStr = this.prevFontTag + resultStr;
                        }
                    }
                    // Open font tags are closed first, so every cell gets balanced HTML; the line
                    // is then cut at <ruby>, and segment 0 is the text before the first ruby.
                    String[] rubySegments = closeFontTags(resultStr).split("<ruby>");
                    int segmentCount = rubySegments.length;
                    int segmentIndex=0;
                    while(segmentIndex<segmentCount){
                        String segment = rubySegments[segmentIndex];
                        if (segmentIndex != 0){
                            // For the segment "kan<rt>ka</rt>tail" the parts are "kan" and
                            // "ka</rt>tail", which gives the base row [kan, tail] over the ruby
                            // row [ka, empty].
                            String[] rtParts = segment.split("<rt>");
                            int partCount = rtParts.length;
                            int partIndex=0;
                            while(partIndex<partCount){
                                String part = rtParts[partIndex];
                                if (partIndex == 0)
                                    addBaseCell(row, part);
                                else{
                                    // For each rt part, ruby text fills rubyRow and the following
                                    // tail goes to the base row with an empty ruby cell, so both
                                    // rows keep the same column count.
                                    int rtEnd = part.indexOf("</rt>");
                                    if (rtEnd >= 0){
                                        String rubyText = part.substring(0, rtEnd);
                                        // rtEnd + 5 skips the five characters of "</rt>".
                                        String baseText = part.substring(rtEnd + 5);
                                        addRubyTextCell(rubyRow, rubyText);
                                        addBaseCell(row, baseText);
                                        addRubyTextCell(rubyRow, "");
                                        rubySet = true;
                                    }
                                    else{
                                        // Without </rt> the whole part becomes ruby text, and no
                                        // base cell is added for it.
                                        addRubyTextCell(rubyRow, part);
                                        rubySet = true;
                                    }
                                }
                                partIndex++;
                            }
                        }
                        else{
                            // Text before the first <ruby> gets a base cell with an empty ruby
                            // cell above it, so the columns stay paired.
                            addBaseCell(row, segment);
                            addRubyTextCell(rubyRow, "");
                        }
                        segmentIndex++;
                    }
                    TableLayout lineTable = new TableLayout(getContext());
                    lineTable.setLayoutParams(this.tableParams);
                    // The ruby row is added only when the line had an rt part, so a line without
                    // ruby shows just its base row.
                    if (rubySet){
                        lineTable.addView(rubyRow);
                    }
                    lineTable.addView(row);
                    this.rubyTable.addView(lineTable);
                    // Fresh rows are made for each line because a view can have only one parent.
                    rubyRow = new TableRow(getContext());
                    row = new TableRow(getContext());
                    j++;
                }
                addView(this.rubyTable);
                return;
            }
            // Ruby on but no <ruby> tag: the same single-view path as with ruby off.
            textView.applyText(Html.fromHtml(text));
            addView(textView);
        }
    }
    @Override
    public final void setGravity(int gravity){
        this.gravity = gravity;
        if (this.textView != null)
            this.textView.setGravity(this.gravity);
    }
    public final void setTypeface(Typeface typeface){
        this.typeface = typeface;
        if (this.textView != null)
            this.textView.applyTypeface(typeface);
    }
    /**
     * True while attachTextView's copy of textView is in place; setText and setRendered(false)
     * clear it.
     */
    private boolean attached = false;
    private boolean rubyEnabled = false;
    private RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    /**
     * Container reused across calls; its children are cleared at each ruby setText.
     */
    private TableLayout rubyTable = new TableLayout(getContext());
    /**
     * Opening font tag carried from one line to the next during setText.
     */
    private String prevFontTag;
    private RelativeSizeSpan rubySpan = new RelativeSizeSpan(0.5F);
    /**
     * Declared last, so its initializer runs after every style field above has its default;
     * alignment 5 is used only for this main view.
     */
    private SpannableTextView textView = createTextView(5);
}
