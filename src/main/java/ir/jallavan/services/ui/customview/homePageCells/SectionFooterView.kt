/*
 * Builds a section footer in code: a padded ConstraintLayout holding an inner icon layout with two
 * images, a one-line title, a one-line description and an action button. The icons, texts and
 * button all start GONE. setData reveals each part only when its field in SectionFooterData is
 * non-null, fills it, and wires the button so a click navigates to the footer's actionUrl through
 * NavigationManager. The second icon is the nested CircleBorderImageView, which draws a themed
 * ring over the loaded image. Theme colors and typefaces are read from ThemeManager once, in
 * buildLayout.
 */
package ir.jallavan.services.ui.customview.homePageCells

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.overridedWidget.s_2

import com.google.android.material.button.MaterialButton
import com.tbuonomo.viewpagerdotsindicator.setPaddingHorizontal
import com.tbuonomo.viewpagerdotsindicator.setPaddingVertical

import ir.jallavan.rghapp.ThemeManager
import ir.medu.shad.R

import model.SectionFooterData

import navigation.NavigationManager

import utils.DensityUtils
import utils.loadImage

/**
 * attrs is handed to FrameLayout only; no attribute is read here.
 */
class SectionFooterView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var container: ConstraintLayout? = null
    private lateinit var ivIcon: ImageView
    private lateinit var ivIcon2: AppCompatImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var btnAction: MaterialButton

    init {
        buildLayout()
    }

    private fun buildLayout() {
        // The view sets its own layout params at construction, so a parent that adds it without
        // params keeps these.
        layoutParams = s_2.p_2(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        container = ConstraintLayout(context).apply {
            id = R.id.contentView

            // 4 dp top and bottom and 8 dp left and right around all content.
            setPaddingVertical(DensityUtils.dpToPx(context, 4).toInt())
            setPaddingHorizontal(DensityUtils.dpToPx(context, 8).toInt())
        }

        addView(container)
        val gl1 = ConstraintLayout(context).apply {
            id = R.id.gl1

        }
        container?.addView(gl1)
        // The guideline and both icons are children of this inner layout, so their constraints
        // resolve against it rather than against container.
        val cl_icons = ConstraintLayout(context).apply {
            id = R.id.clIcons

        }
        container?.addView(
            cl_icons,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                h = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                k = ConstraintLayout.LayoutParams.PARENT_ID
                q = ConstraintLayout.LayoutParams.PARENT_ID

                // 8 dp above and below, on top of the container's own padding.
                setMargins(0, DensityUtils.dpToPx(context, 8).toInt(), 0, DensityUtils.dpToPx(context, 8).toInt())
            })

        val guideline1 = Guideline(context)
        guideline1.id = R.id.gl1
        cl_icons.addView(
            guideline1,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                R = 1
                c = .4f
            })

        // Shown only by setData when iconUrl is non-null; the 2 dp padding insets the image inside
        // its bounds.
        ivIcon = ImageView(context).apply {
            id = R.id.ivIcon
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = GONE
            val padding = DensityUtils.dpToPx(context, 2).toInt()
            setPadding(padding, padding, padding, padding)
        }
        cl_icons.addView(
            ivIcon,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                h = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                k = ConstraintLayout.LayoutParams.PARENT_ID
                q = ConstraintLayout.LayoutParams.PARENT_ID
                B = "1:1"
            })

        // A CircleBorderImageView, so a ring is drawn over the loaded image; it has the same
        // padding and hidden start as the first icon.
        ivIcon2 = CircleBorderImageView(context).apply {
            id = R.id.ivIcon2
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = GONE
            val padding = DensityUtils.dpToPx(context, 2).toInt()
            setPadding(padding, padding, padding, padding)
        }
        cl_icons.addView(
            ivIcon2,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                h = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                k = ConstraintLayout.LayoutParams.PARENT_ID
                q = ir.medu.shad.R.id.gl1
                B = "1:1"
            })

        // Built with servicesActionButton as its default style attribute. Padding, corner radius,
        // typeface, text size and colors are then set in code, so these values override that
        // style.
        btnAction = MaterialButton(
            context, null, R.attr.servicesActionButton
        ).apply {
            id = R.id.btnAction
            visibility = GONE
            setPaddingHorizontal(DensityUtils.dpToPx(context, 24).toInt())
            cornerRadius = DensityUtils.dpToPx(context, 24).toInt()
            typeface = ThemeManager.getRegularTypeface()
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time; the title and description follow the same rule.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.svc_btn_text_font_size))
            setTextColor(ThemeManager.getColor("services_btn_txt_color"))
            backgroundTintList = ColorStateList.valueOf(ThemeManager.getColor("services_btn_back_color"))
        }

        container?.addView(
            btnAction,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                h = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                k = ConstraintLayout.LayoutParams.PARENT_ID
                s = ConstraintLayout.LayoutParams.PARENT_ID

                setMargins(DensityUtils.dpToPx(context, 4).toInt(), 0, DensityUtils.dpToPx(context, 4).toInt(), 0)
            })

        // Kept to one line and cut with a trailing ellipsis, so a long title does not make the
        // footer taller.
        tvTitle = TextView(context).apply {
            id = R.id.tvTitle
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            typeface = ThemeManager.getBoldTypeface()
            visibility = GONE
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.svc_footer_title_font_size))
            setTextColor(ThemeManager.getColor("services_title_color"))
        }

        container?.addView(
            tvTitle,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                h = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                j = ir.medu.shad.R.id.tvDescription
                r = ir.medu.shad.R.id.btnAction
                p = ir.medu.shad.R.id.clIcons
                G = 2

                setMargins(DensityUtils.dpToPx(context, 8).toInt(), 0, DensityUtils.dpToPx(context, 8).toInt(), 0)
            })

        // Same one-line ellipsis rule as the title, but in the regular typeface and sub-title
        // color.
        tvDescription = TextView(context).apply {
            id = R.id.tvDescription
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            typeface = ThemeManager.getRegularTypeface()
            visibility = GONE
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.svc_footer_subtitle_font_size))
            setTextColor(ThemeManager.getColor("services_sub_title_color"))
        }

        container?.addView(
            tvDescription,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                k = ConstraintLayout.LayoutParams.PARENT_ID
                i = ir.medu.shad.R.id.tvTitle
                r = ir.medu.shad.R.id.btnAction
                p = ir.medu.shad.R.id.clIcons

                setMargins(0, DensityUtils.dpToPx(context, 2).toInt(), 0, DensityUtils.dpToPx(context, 8).toInt())
            })
    }

    /**
     * Each part is shown only when its field is non-null. A null footer or field leaves that view
     * as it is, which on a newly built view means still GONE.
     */
    fun setData(footer: SectionFooterData?) {
        footer?.iconUrl?.let {
            with(ivIcon) {
                visibility = View.VISIBLE
                loadImage(it)
            }
        }

        footer?.secondIconUrl?.let { url ->
            with(ivIcon2) {
                visibility = View.VISIBLE
                loadImage(url)
            }
        }

        footer?.title?.let { title ->
            with(tvTitle) {
                visibility = View.VISIBLE
                text = title
            }
        }

        footer?.description?.let { description ->
            with(tvDescription) {
                visibility = View.VISIBLE
                text = description
            }
        }

        // setText is called because the lambda parameter named text shadows the button's text
        // property inside with().
        footer?.buttonText?.let { text ->
            with(btnAction) {
                setText(text)
                visibility = View.VISIBLE
                // The listener captures this footer, so a later setData that has a button replaces
                // it with the new footer's action.
                setOnClickListener {
                    footer?.onActionClick(it)
                }
            }
        }
    }

    /**
     * Navigates to the receiver's actionUrl through the shared NavigationManager instance.
     */
    private fun SectionFooterData.onActionClick(view: View) {
        NavigationManager.getInstance().navigate(actionUrl)
    }

    class CircleBorderImageView(context: Context) : AppCompatImageView(context) {

        /**
         * Stroke-only paint, 2 dp wide, in the card background color, so only a ring is drawn and
         * the image inside is not filled over.
         */
        val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = ThemeManager.getColor("services_card_background")
            strokeWidth = DensityUtils.dpToPx(context, 2)
        }

        override fun onDraw(canvas: Canvas?) {
            super.onDraw(canvas)
            // The same value serves as center and radius. Example: a 100 px wide view where 1 dp
            // is 3 px gives radius 48.5 and a circle centered at (48.5, 48.5). The ring is drawn
            // after super.onDraw, so it sits on top of the image.
            val radius: Float = ((width.toFloat() - DensityUtils.dpToPx(context, 1)) / 2)
            canvas?.drawCircle(radius, radius, radius, paint)
        }
    }
}
