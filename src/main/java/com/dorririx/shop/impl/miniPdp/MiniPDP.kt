/*
 * Renders a compact product sheet. It shows a spinner while the product loads, a two-column layout
 * of media and details once loaded, and hands failures to a callback. MiniPDP asks the injected
 * ProductViewStore to save the product for productId and observes the store's product flow. The
 * `when` over that state picks what to draw. The loaded layout is wrapped in impression tracking,
 * and logImagesScrollEvent watches the media list's scroll state to send a scroll engagement
 * event. The button label follows a web-support check that is read on first composition and again
 * on each resume.
 */
package com.dorririx.shop.impl.miniPdp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import com.selrofen.dorririx.surface.shop_impl.generated.resources.Res
import com.selrofen.dorririx.surface.shop_impl.generated.resources.buy_now
import com.selrofen.dorririx.surface.shop_impl.generated.resources.ic_cross_shop
import com.selrofen.dorririx.surface.shop_impl.generated.resources.ic_star_yellow
import com.selrofen.dorririx.surface.shop_impl.generated.resources.unlock_and_buy
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.composable_respository.Extension.getNumber
import com.dorririx.composable_respository.Extension.rippleFreeMultiClickable
import com.dorririx.composable_respository.LocalImageKMP
import com.dorririx.composable_respository.NetworkImageKMP
import com.dorririx.composable_respository.utils.ComposableLifecycle
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_analytics.TrackImpressionEvent
import com.dorririx.lib_analytics.markVisible
import com.dorririx.lib_analytics.putEngagementParam
import com.dorririx.lib_analytics.putParam
import com.dorririx.lib_analytics.startTracking
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import app.result.ProductResult
import app.support.SupportCheckerFactory
import kotlinx.coroutines.flow.debounce
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import app.buzz.ProductViewStore
import shop.theme.ShopColors
import theme.shopTypography

@Composable
fun MiniPDP(
	productId: String,
	productViewData: ProductViewData?,
	onClose: (Boolean) -> Unit,
	buyNowClick: (String) -> Unit,
	errorCallback: (String?) -> Unit,
	source: String?,
) {
	// The store comes from Koin. `collectAsState()` with no initial value works because the flow
	// exposes a current value, and each emission recomposes this function.
	val viewModel = koinInject<ProductViewStore>()
	val uiState by viewModel.getProductFlow().collectAsState()
	// `remember` keeps the first check across recompositions. Only the ON_RESUME branch below
	// refreshes it, so a change made while the screen was in the background shows once the user
	// returns.
	var isDeviceUnlocked by remember {
		mutableStateOf(SupportCheckerFactory.create().isWebSupported())
	}

	// Keyed on productId, so the save runs again only when the id changes, not on every
	// recomposition. productViewData is passed along as given and may be null.
	LaunchedEffect(productId) {
		viewModel.saveProduct(productId, productViewData)
	}
	ComposableLifecycle { _, event ->
		when (event) {
			Lifecycle.Event.ON_RESUME -> {
				isDeviceUnlocked = SupportCheckerFactory.create().isWebSupported()
			}
			else -> Unit
		}
	}

	// The sheet is a fixed 400.dp tall with only the top corners rounded. That height also matches
	// the single-image height used in the media list.
	Box(
		modifier = Modifier
			.fillMaxWidth()
			.height(400.dp)
			.clip(
				RoundedCornerShape(
					topStart = 16.dp,
					topEnd = 16.dp,
					bottomEnd = 0.dp,
					bottomStart = 0.dp
				)
			)
			.background(
				Color.White,
				RoundedCornerShape(
					topStart = 16.dp,
					topEnd = 16.dp,
					bottomEnd = 0.dp,
					bottomStart = 0.dp
				)
			)
			// Consumes touches so they don't reach the content behind the sheet
			.rippleFreeMultiClickable(onClick = {}, onLongClick = {}),
		contentAlignment = Alignment.TopStart,
	) {
		// uiState is a delegated property, so smart casts do not apply and each branch casts
		// explicitly. A Loaded result whose data is null draws nothing, leaving a blank white
		// sheet, and any unlisted result type also draws nothing.
		when (uiState) {
			is ProductResult.Loading -> CircularProgressIndicator(
				modifier = Modifier
					.size(32.dp)
					.align(Alignment.Center),
				color = Color.Black,
				strokeWidth = 4.dp,
			)
			is ProductResult.Loaded -> {
				(uiState as ProductResult.Loaded<ProductViewData?>).data?.let { product ->
					val list = rememberLazyListState()
					// Impression tracking for this sheet, with context "mini_pdp" and action
					// "view".
					TrackImpressionEvent(
						context = "mini_pdp",
						action = "view",
						source = source
					) {
						// Runs once while this block stays in composition, attaching product_id
						// before startTracking is called.
						LaunchedEffect(Unit) {
							putParam("product_id", productId)
							startTracking()
						}
						// Shares `list` with the LazyColumn below, so scroll events come from the
						// media list.
						logImagesScrollEvent(
							productId = productId,
							source = source,
							listState = list
						)
						// Weights split the width 58% media to 42% details. clipToBounds stops
						// children, such as the rotated discount badge, from drawing outside the
						// row.
						Row(modifier = Modifier.clipToBounds()) {
							LazyColumn(
								modifier = Modifier
									.fillMaxHeight()
									.weight(0.58f)
									.background(ShopColors.mediaBackground),
								state = list,
								verticalArrangement = Arrangement.spacedBy(4.dp)
							) {
								// With null mediaViews the column stays empty. Entries whose url
								// is null draw nothing but still count in `items` and in the size
								// check below.
								product.mediaViews?.let { mediaViews ->
									items(mediaViews) { media ->
										media.url?.let {
											// With more than one entry each image is 282.dp, so
											// 282 + 4 spacing leaves 114.dp of the next image
											// showing in the 400.dp sheet. With a single entry the
											// image fills the full 400.dp.
											NetworkImageKMP(
												it,
												modifier = Modifier
													.fillMaxWidth()
													.height(
														if (product.mediaViews?.size.getNumber() > 1) 282.dp else 400.dp
													),
												contentScale = ContentScale.Crop
											)
										}
									}
								}
							}
							Column(
								modifier = Modifier
									.fillMaxHeight()
									.weight(0.42f)
									.padding(16.dp)
							) {
								// The close icon reports `true` to onClose.
								LocalImageKMP(
									resource = Res.drawable.ic_cross_shop,
									modifier = Modifier
										.size(24.dp)
										.align(Alignment.End)
										.clickable { onClose(true) },
								)
								// This spacer and the one after the price row both weigh 1f. The
								// free height is split evenly above and below the logo, rating,
								// name and price block, centring it between the close icon and the
								// button.
								Spacer(modifier = Modifier.weight(1f))
								product.logo?.let {
									NetworkImageKMP(
										imageUrl = it,
										modifier = Modifier
											.height(16.dp)
											.wrapContentWidth(),
										contentScale = ContentScale.Fit,
									)
								}
								// Each optional field is drawn only when non-null and non-empty,
								// so missing data collapses instead of leaving an empty row.
								if (product.rating.isNullOrEmpty().not()) {
									Row(
										modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
										verticalAlignment = Alignment.CenterVertically
									) {
										LocalImageKMP(
											resource = Res.drawable.ic_star_yellow,
											modifier = Modifier.size(14.dp)
										)
										Spacer(modifier = Modifier.width(3.dp))
										Text(
											text = product.rating.orEmpty(),
											style = shopTypography.body.copy(
												fontSize = 12.sp,
												fontWeight = FontWeight.Bold,
												lineHeight = 14.sp
											)
										)
									}
								}
								if (product.name.isNullOrEmpty().not()) {
									Text(
										text = product.name.orEmpty(),
										overflow = TextOverflow.Ellipsis,
										maxLines = 3,
										style = shopTypography.caption.copy(fontWeight = FontWeight.Normal)
									)
								}
								Row(modifier = Modifier.padding(top = 4.dp)) {
									if (product.discountedPrice.isNullOrEmpty().not()) {
										Text(
											text = product.discountedPrice.orEmpty(),
											modifier = Modifier.padding(end = 4.dp),
											style = shopTypography.title.copy(
												color = Color.Black,
												fontWeight = FontWeight.Bold
											)
										)
									}
									Column {
										if (product.originalPrice.isNullOrEmpty().not()) {
											Text(
												text = product.originalPrice.orEmpty(),
												// Diagonal strike-through over the original price
												modifier = Modifier
													.padding(top = 3.dp)
													.drawWithContent {
														drawContent()
														// The line rises from two-thirds down on the left to
														// one-third down on the right. For text 30px tall it
														// runs from (0, 20) to (width, 10). strokeWidth is
														// in pixels, not dp.
														drawLine(
															ShopColors.mutedText,
															start = Offset(0f, size.height * (2f / 3f)),
															end = Offset(size.width, size.height * (1f / 3f)),
															strokeWidth = 5f
														)
													},
												style = shopTypography.caption.copy(color = ShopColors.mutedText)
											)
										}
										if (product.discount.isNullOrEmpty().not()) {
											// 350 degrees is a 10-degree counterclockwise tilt. In
											// the Text below, the first padding leaves a 2.dp
											// transparent margin, and the second sits inside the
											// coloured badge.
											Box(modifier = Modifier.rotate(350f)) {
												Text(
													text = product.discount.orEmpty(),
													modifier = Modifier
														.padding(2.dp)
														.background(
															ShopColors.discountBackground,
															RoundedCornerShape(4.dp)
														)
														.padding(horizontal = 7.dp, vertical = 3.dp),
													color = Color.White,
													style = shopTypography.body.copy(
														fontSize = 12.sp,
														fontWeight = FontWeight.Medium
													)
												)
											}
										}
									}
								}
								Spacer(
									modifier = Modifier
										.weight(1f)
								)

								// Navigation to buyNowClick lives in clickEventScope, while the
								// button's onClick only records product_id and calls markVisible.
								// Both check descUrl, so with a null descUrl neither step does
								// anything.
								TrackEngagementEvent(
									context = "mini_pdp",
									eventType = "click",
									action = "cta_click",
									source = source,
									clickEventScope = {
										product.descUrl?.let {
											buyNowClick(it)
										}
									}
								) {
									Button(
										onClick = {
											if (product.descUrl != null) {
												putEngagementParam("product_id", productId)
												markVisible()
											}
										},
										modifier = Modifier.fillMaxWidth(),
										shape = RoundedCornerShape(20.dp),
										colors = ButtonDefaults.buttonColors(
											backgroundColor = ShopColors.background,
											contentColor = ShopColors.white
										)
									) {
										// isDeviceUnlocked selects unlock_and_buy; otherwise
										// buy_now is shown.
										Text(
											text = if (isDeviceUnlocked) {
												stringResource(Res.string.unlock_and_buy)
											} else {
												stringResource(Res.string.buy_now)
											},
											style = shopTypography.button.copy(fontWeight = FontWeight.SemiBold)
										)
									}
								}
							}
						}
					}
				}
			}
			is ProductResult.Error -> {
				// Reports once per entry into the Error branch, so recompositions while still in
				// Error do not repeat the callback. The message passed on may be null.
				LaunchedEffect(Unit) {
					errorCallback((uiState as ProductResult.Error<ProductViewData?>).message)
				}
			}
			else -> Unit
		}
	}
}

/**
 * Sends a "gesture" engagement event with action "scroll" for the mini_pdp media list, carrying
 * product_id and source.
 */
@Composable
private fun logImagesScrollEvent(
	productId: String,
	source: String?,
	listState: LazyListState
) {
	val analyticsManager = LocalAnalyticsManager.current
	// Keyed on listState, so the collector restarts only if a different list state is passed.
	LaunchedEffect(listState) {
		// snapshotFlow emits the current isScrollInProgress when collection starts and on each
		// change. debounce(1000L) lets a value through only after it has held for one second, so a
		// stop followed by another scroll within a second produces no event. The check on
		// totalItemsCount means a list of zero or one image never logs.
		snapshotFlow { listState.isScrollInProgress }
			.debounce(1000L)
			.collect { inProgress ->
				if (!inProgress && listState.layoutInfo.totalItemsCount > 1) {
					// scrolled
					val event = EngagementEvent(
						"gesture",
						"mini_pdp",
						mapOf("product_id" to productId),
						"scroll",
						source,
						null,
						null,
						null
					)
					// LocalAnalyticsManager may provide null, in which case no event is recorded.
					analyticsManager?.insertEvent(event)
				}
			}
	}
}
