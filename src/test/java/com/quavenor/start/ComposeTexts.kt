package com.quavenor.start

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The merged Compose semantics nodes under [view], which tests and the start read and click. */
fun composeNodes(view: View): List<SemanticsNode> = when (view) {
    is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.rootSemanticsNode)) { level ->
        level.flatMap { it.children }.takeIf { it.isNotEmpty() }
    }.flatten().toList()
    is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
    else -> emptyList()
}

fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

/** Clicks the node under [view] that shows [text]. */
fun clickCompose(view: View, text: String) {
    composeNodes(view).first { it.text() == text }.config[SemanticsActions.OnClick].action!!.invoke()
}
