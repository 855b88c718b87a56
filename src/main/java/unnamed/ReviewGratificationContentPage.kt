/*
 * Renders a review-success screen from SharedViewModel: a toolbar with back and cart actions, a
 * divider, then a centered surface card with an image, two texts and a call-to-action pill. The
 * cart count comes from a flow, so the toolbar recomposes when it changes. The review content is
 * read once into remembered state. Every text falls back to an empty string when the content or
 * its field is null, and the image then gets a null url. The page function only forwards its
 * arguments to the content function.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.toolbar.MenuAction
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.StyledText

/**
 * Lays the screen out top to bottom from two sources: the collected cart count and the remembered
 * review content.
 */
@Composable
fun ReviewGratificationContent(actions: Actions, sharedViewModel: SharedViewModel) {
    // collectAsState subscribes to cartCountFlow, so each new count recomposes this function and
    // passes the fresh value into the cart menu action.
    val cart by sharedViewModel.cartCountFlow.collectAsState()
    // remember keeps the value read at first composition; later recompositions do not read
    // sharedViewModel.reviewSuccess again.
    val wishListState = remember { sharedViewModel.reviewSuccess }
    // The outer column fills the whole screen with the app background and stacks its children with
    // no scroll modifier.
    Column(
        modifier = Modifier.fillMaxSize()
            .background(AppColors.getAppBackgroundColor())
    ) {
        // The title is empty, and both the back and cart actions receive the same play_and_win
        // value along with sharedViewModel.
        ToolBar(
            actions,
            "",
            NavigationAction.Back(sharedViewModel, "play_and_win"),
            listOf(MenuAction.Cart(sharedViewModel, cart, "play_and_win"))
        )
        // Separates the toolbar from the content below it.
        VerticalDivider()
        // The column wraps its own height, so Arrangement.Center has no spare space to distribute
        // and the card sits directly under the divider, centered only horizontally.
        Column(
            Modifier.fillMaxWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The surface-colored card spans the full width, with 10 dp of padding above the image
            // and 16 dp below the pill.
            Column(
            Modifier.fillMaxWidth()
                .wrapContentHeight()
                .background(AppColors.getAppSurfaceColor())
                .padding(
                    top = AppDimens.dp10,
                    bottom = AppDimens.dp16
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
                // The image is cropped to fill a 76 dp square and receives a null url when no
                // review content exists.
                NetworkImageAtom(
                    imageUrl = wishListState?.url,
                    modifier = Modifier
                        .size(AppDimens.dp76),
                    contentDescription = "Review Success Image",
                    contentScale = ContentScale.Crop
                )

                Spacer(Modifier.height(AppDimens.dp14))


                // The subtitle is drawn first and largest, in 18 sp bold black, above the title.
                StyledText(
                    text = wishListState?.subTitle ?: "",
                    modifier = Modifier
                        .wrapContentSize(),
                    size = AppDimens.sp18,
                    color = Color.Black,
                    style = FontWeight.Bold

                )

                Spacer(Modifier.height(AppDimens.dp8))
                // The title sits 8 dp lower, in a smaller 14 sp medium-weight grey.
                StyledText(
                    text = wishListState?.title ?: "",
                    modifier = Modifier
                        .wrapContentSize(),
                    size = AppDimens.sp14,
                    color = AppColors.greyColor900(),
                    style = FontWeight.Medium

                )

                // The pill below takes its label from cta.text. Because width(200) comes before
                // padding(6), its background and border cover 200 minus 2 times 6, which is 188
                // dp.
                Spacer(Modifier.height(AppDimens.dp12))

                // Modifier order matters: the first padding spaces the button outside its
                // background and border, and the second pads the text inside the border.
                // Background and border take the same rounded shape so fill and outline match.
                StyledText(
                    text = wishListState?.cta?.text ?: "",
                    modifier = Modifier
                        .width(AppDimens.dp200)
                        .wrapContentHeight()
                        .padding(all = AppDimens.dp6)
                        .background(
                            Color.White,
                            RoundedCornerShape(AppDimens.dp20)
                        )
                        .border(
                            AppDimens.dp1,
                            Color.Black,
                            RoundedCornerShape(AppDimens.dp20)
                        )
                        .padding(all = AppDimens.dp8)
                        .clickable { },
                    size = AppDimens.sp12,
                    color = Color.Black,
                    style = FontWeight.Bold
                )

            }
        }


    }
}

/**
 * Page-level entry point that maps its action parameter onto the actions argument of
 * ReviewGratificationContent.
 */
@Composable
fun ReviewGratificationContentPage(action: Actions, sharedViewModel: SharedViewModel) {
    ReviewGratificationContent(actions = action, sharedViewModel = sharedViewModel)
}
