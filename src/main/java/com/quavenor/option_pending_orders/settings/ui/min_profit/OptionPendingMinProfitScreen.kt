/*
 * Renders the min profit from the view model and shows a toast for each Saved effect it emits. The
 * minus and plus buttons call onChange with one step down or up, and the value text recomposes
 * because minProfit is Compose state.
 */
package com.quavenor.option_pending_orders.settings.ui.min_profit

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.collect
import com.quavenor.R

/** The min profit setting with buttons that lower and raise it; each kept change is shown as a message. */
@Composable
fun OptionPendingMinProfitScreen(viewModel: OptionPendingMinProfitViewModel) {
    val context = LocalContext.current
    // Keyed on the view model, the collection restarts only when a different view model is passed
    // and stops when the screen leaves composition; each effect from the channel is shown once.
    LaunchedEffect(viewModel) {
        viewModel.effects.collect { effect ->
            when (effect) {
                is OptionPendingMinProfitViewModel.Effect.Saved -> Toast.makeText(context,
                    context.getString(R.string.min_profit_saved, effect.minProfit), Toast.LENGTH_SHORT).show()
            }
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(stringResource(R.string.min_profit_title), color = Color.White, fontSize = 20.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // E.g. at 70 with STEP 5 this moves to 65; at 0 nothing changes and no toast shows.
            Button(onClick = { viewModel.onChange(-1) }) { Text("−") }
            Text(stringResource(R.string.min_profit_value, viewModel.minProfit), color = Color.White)
            Button(onClick = { viewModel.onChange(1) }) { Text("+") }
        }
    }
}
