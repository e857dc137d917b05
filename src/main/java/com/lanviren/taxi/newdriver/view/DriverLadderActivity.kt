/*
 * Shows a horizontally scrolling list of subscription cards. Each card shows hint texts, a name,
 * titles, reach texts and two nested lists, one of goals and one of item details. In onCreate the
 * layout is set first, then the list gets a decoration and a snapping scroll listener chosen by
 * screen orientation. Both orientations share one fade listener, which dims each card's header and
 * reach sections by how much of the card is on screen. The view holders look up their views by id
 * when they are built, and their init blocks paint backgrounds and colors before any data is
 * bound.
 */
package com.lanviren.taxi.newdriver.view

import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ah.ViewHolderFactory
import ah.LayoutViewHolderFactory
import bh.BoundViewBinding
import bh.ContainerBinding
import bh.IconBinding
import bh.TextFieldBinding
import ch.RecyclerListAnimator
import ch.RecyclerListBinding
import ch.RecyclerListView
import cl.DriverLadderContract
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import le.TextStyle
import le.VisibleItem
import oh.BaseScreenActivity
import pb.ListAdapters
import si.ColorStateBuilder
import si.ColorTheme
import wh.ActivityLayouts
import wi.CreditDividerDecoration
import yi.DrawableStateBuilder
import yi.ThemeBackgrounds
import zi.CenterItemDecoration
import zi.CenterSnapHelper
import zi.EdgeItemDecoration
import zi.EdgePaddingHelper
import zi.ScrollAlignment
import zi.ScrollAlignmentHelper

class DriverLadderActivity :
    BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<DriverLadderActivity>>(),
    DriverLadderContract {

    /**
     * Lazy, so the binding is built on first access. In onCreate that first access is at the
     * animator assignment, after the layout has been set.
     */
    private val subscriptions by lazy {
        RecyclerListBinding(
            ref = this,
            listId = R.id.driver_ladder_subscriptions,
            itemFactory = ViewHolderFactory(
                layoutId = R.layout.driver_ladder_subscription_item,
                viewHolderCreator = { SubscriptionViewHolder(it) },
            ),
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false),
            adapterEnabled = true,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLayouts.setLayout(this, R.layout.driver_ladder)

        // Assigning to the non-null RecyclerView type means the driver_ladder layout must contain
        // this id, or this line throws.
        val list: RecyclerView = findViewById(R.id.driver_ladder_subscriptions)

        // One listener instance is handed to whichever snap helper the branch below creates.
        val fadeListener = SubscriptionFadeListener()
        // Only landscape gets the centering decoration and the alignment helper. Portrait and an
        // undefined orientation both take the edge-padding path.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                list.addItemDecoration(
                    CenterItemDecoration(
                        res = list.resources,
                        type = CenterItemDecoration.Type.FREE_TO_CENTER_VIEW,
                        free = R.dimen.size_S,
                        max = R.dimen.size_L,
                    )
                )
                list.addOnScrollListener(
                    CenterSnapHelper(
                        mode = CenterSnapHelper.Mode.NEAREST_CENTER,
                        scrollHelper = ScrollAlignmentHelper(
                            list,
                            ScrollAlignment.Alignment.CENTER,
                            R.dimen.size_L,
                        ),
                        snapRatio = 1f / 4f,
                        fadeDistance = R.dimen.size_L,
                        listener = fadeListener,
                    )
                )
            }

            else -> {
                list.addItemDecoration(
                    EdgeItemDecoration(
                        res = list.resources,
                        edgeMargin = R.dimen.size_S,
                        edgeExtra = R.dimen.size_L,
                    )
                )
                list.addOnScrollListener(
                    CenterSnapHelper(
                        mode = CenterSnapHelper.Mode.NEAREST_CENTER,
                        scrollHelper = EdgePaddingHelper(
                            recyclerView = list,
                            edgeExtra = R.dimen.size_L,
                        ),
                        snapRatio = 1f / 4f,
                        fadeDistance = R.dimen.size_L,
                        listener = fadeListener,
                    )
                )
            }
        }
        // Set after the scroll setup. It is also the first access to the lazy binding.
        subscriptions.animator = RecyclerListAnimator()
    }

    /**
     * Returns the same lazily built binding that onCreate configured. If called before onCreate,
     * it creates the binding without an animator.
     */
    override fun subscriptionsList() = subscriptions

    /**
     * Binds a subscription card's views by id at construction. Most parts are exposed as contract
     * properties, but the name is exposed through name() over a private field.
     */
    class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        DriverLadderContract.SubscriptionItem {

        override val hintIcon = IconBinding<ImageView>(itemView, R.id.driver_ladder_subscription_hint_icon)

        override val hint = HintViewHolder(itemView)

        override val hintTop = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_subscription_hint_top)

        private val nameText = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_subscription_name)

        override val itemTitle = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_subscription_item_title)

        override val reachTitle = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_subscription_reach_title)

        override val reachText = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_subscription_reach_text)

        /**
         * Goals are laid out in normal order, with dividers above and below each row.
         */
        override val goals = RecyclerListView<DriverLadderContract.GoalItem>(
            parent = itemView,
            listId = R.id.driver_ladder_subscription_goals,
            viewHolderFactory = LayoutViewHolderFactory(
                layoutId = R.layout.driver_ladder_goal_item,
                viewHolderCreator = { GoalViewHolder(it) },
            ),
            reverseLayout = false,
            decoration = CreditDividerDecoration(
                context = itemView.context,
                drawable = null,
                position = CreditDividerDecoration.Position.TOP_AND_BOTTOM,
            ),
        )

        override val reachHint = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_subscription_reach_hint)

        /**
         * Unlike goals, this list is laid out in reverse, and its divider sits only at the top of
         * each row.
         */
        override val itemDetailList = RecyclerListView<DriverLadderContract.ItemInfoItem>(
            parent = itemView,
            listId = R.id.driver_ladder_subscription_item_detail_list,
            viewHolderFactory = LayoutViewHolderFactory(
                layoutId = R.layout.driver_ladder_subscription_item_detail_item,
                viewHolderCreator = { ItemInfoViewHolder(it) },
            ),
            reverseLayout = true,
            decoration = CreditDividerDecoration(
                context = itemView.context,
                drawable = null,
                position = CreditDividerDecoration.Position.TOP,
            ),
        )

        /**
         * Public, not part of the contract, so that SubscriptionFadeListener can change its alpha.
         */
        val headerContainer: View = itemView.findViewById(R.id.driver_ladder_subscription_header_container)

        val reachContainer: View = itemView.findViewById(R.id.driver_ladder_subscription_reach_container)

        init {
            val context = itemView.context

            itemView.findViewById<View>(R.id.driver_ladder_subscription_item_background).background =
                ThemeBackgrounds.itemBackground(context)

            // The top hint gets a filled rectangle in accent_neutral. GradientDrawable takes eight
            // corner values as x/y pairs for the four corners. Setting all of them to size_M
            // rounds every corner equally.
            itemView.findViewById<View>(R.id.driver_ladder_subscription_hint_top).background =
                context.resources.getDimension(R.dimen.size_M).let { radius: Float ->
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(ContextCompat.getColor(context, R.color.accent_neutral))
                        cornerRadii = floatArrayOf(
                            radius, radius, radius, radius,
                            radius, radius, radius, radius,
                        )
                    }
                }
        }

        override fun name() = nameText
    }

    /**
     * Receives the snapped card holders from CenterSnapHelper. It only changes the header and
     * reach alpha, leaving the rest of each card opaque.
     */
    class SubscriptionFadeListener :
        CenterSnapHelper.Listener<SubscriptionViewHolder> {

        override fun onSnapped(recyclerView: RecyclerView, viewHolders: ArrayList<SubscriptionViewHolder>) {
            val containerWidth = recyclerView.width
            for (viewHolder in viewHolders) {
                val item = viewHolder.itemView
                // Edges are clamped to the list's bounds, so only the on-screen part counts.
                // Example: with a 1000 px list, a 600 px card spanning -150 to 450 clamps to 0 and
                // 450.
                val left = maxOf(0, item.left)
                val right = minOf(containerWidth, item.right)

                // Visible share of the item: fully transparent at half visible or less, opaque when fully visible.
                val rate = (right - left).toFloat() / item.width.toFloat()
                // Continuing the example, 450/600 gives a rate of 0.75, so alpha is 0.75*2-1 =
                // 0.5. A rate of 0.4 gives -0.2, which is clamped to 0.
                val alpha = (rate * 2f - 1f).coerceIn(0f, 1f)

                // Only these two sections fade. The background, goals and detail lists keep full
                // opacity.
                viewHolder.headerContainer.alpha = alpha
                viewHolder.reachContainer.alpha = alpha
            }
        }
    }

    class GoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), DriverLadderContract.GoalItem {

        private val nameText = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_goal_item_name)

        private val valueText = GoalValueViewHolder(itemView)

        override val icon = IconBinding<ImageView>(itemView, R.id.driver_ladder_goal_item_icon)

        override fun name() = nameText

        override fun value() = valueText

        /**
         * Binds the goal value TextView and restyles it by TextStyleKind.
         */
        class GoalValueViewHolder(view: View) :
            BoundViewBinding<TextView>(view, R.id.driver_ladder_goal_item_value) {

            /**
             * The text appearance is applied before the color because an appearance can carry its
             * own text color. Setting the color last makes the chosen color win.
             */
            override fun setStyle(style: TextStyle.TextStyleKind) {
                // Only SUCCESS gets text_04_B1 with accent_positive. Every other kind falls back
                // to text_05_P1 with palette shade 1.
                if (style == TextStyle.TextStyleKind.SUCCESS) {
                    TextViewCompat.setTextAppearance(view, R.style.text_04_B1)
                    view.setTextColor(ContextCompat.getColor(view.context, R.color.accent_positive))
                } else {
                    TextViewCompat.setTextAppearance(view, R.style.text_05_P1)
                    view.setTextColor(ColorTheme.forContext(view.context).palette.shade(1))
                }
            }
        }
    }

    class ItemInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), DriverLadderContract.ItemInfoItem {

        private val nameText = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_subscription_item_info_item_name)

        private val valueText = TextFieldBinding<TextView>(itemView, R.id.driver_ladder_subscription_item_info_item_value)

        override fun name() = nameText

        override fun value() = valueText
    }

    /**
     * Wraps the hint container inside a card. Its background and colors are fixed once in init,
     * and setValue only changes the text.
     */
    class HintViewHolder(
        parent: View
    ) : ContainerBinding<View>(
        parent,
        R.id.driver_ladder_subscription_hint_container
    ), VisibleItem {

        /**
         * The lookup starts at the container, so the hint TextView must sit inside hint_container.
         */
        private val hintText: TextView = view.findViewById<TextView>(R.id.driver_ladder_subscription_hint)

        init {
            val context = view.context
            val colors = ColorTheme.forContext(context)

            // Both drawables share the size_M uniform rounding and differ only in fill:
            // accent_positive here, palette shade 7 for negative.
            val positive = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(context, R.color.accent_positive))
                context.resources.getDimension(R.dimen.size_M).let { radius: Float ->
                    cornerRadii = floatArrayOf(
                        radius, radius, radius, radius,
                        radius, radius, radius, radius,
                    )
                }
            }
            val negative = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(colors.palette.shade(7))
                context.resources.getDimension(R.dimen.size_M).let { radius: Float ->
                    cornerRadii = floatArrayOf(
                        radius, radius, radius, radius,
                        radius, radius, radius, radius,
                    )
                }
            }

            // negative is added first with a false flag and positive after it without one. This is
            // the same order and flag pattern as the color list below, so background and
            // foreground come from matching entries.
            view.background = DrawableStateBuilder().apply {
                add(negative, false)
                add(positive)
            }.build()

            // Looked up inside the container. When the id is unique in the card, this is the view
            // SubscriptionViewHolder binds as hintIcon.
            val icon = view.findViewById<ImageView>(R.id.driver_ladder_subscription_hint_icon)

            // One color list is built and applied to both the hint text and the icon tint, so the
            // two always use the same entries.
            ColorStateBuilder().apply {
                add(colors.palette.shade(5), false)
                add(colors.palette.shade(9))
            }.build()
                .let { list ->
                    hintText.setTextColor(list)
                    ImageViewCompat.setImageTintList(icon, list)
                }
        }

        /**
         * Only the text changes. The background and colors set in init stay the same for every
         * value.
         */
        override fun setValue(value: String) {
            hintText.text = value
        }
    }
}
