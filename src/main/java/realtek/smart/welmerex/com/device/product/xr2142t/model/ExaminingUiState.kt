/*
 * Holds immutable UI snapshots for the progress, score and examination-item views. Each one
 * defaults to hidden (visible false), so a view stays hidden until a copy sets visible to true.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

import android.graphics.Color

sealed class ExaminingUiState {
  data class ProgressUiState(
    val scale: Float = 1f,
    val radius: Int = 0,
    val progress: String = "",
    val backgroundColor: Int = Color.RED,
    val visible: Boolean = false
  )

  /**
   * The score starts at 100 until a copy replaces it.
   */
  data class ScoresUiState(
    val scale: Float = 1f,
    val scores: Int = 100,
    val visible: Boolean = false
  )

  data class ExaminationItemUiState(
    val progress: Int = 0,
    val displaySize: Pair<Int, Int> = 0 to 0,
    val visible: Boolean = false
  )
}
