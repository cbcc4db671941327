/*
 * Lists the three states an article can be in: published, awaiting review or rejected.
 */
package com.belmenex.ziliudi.ui.activity.miui

enum class ArticleState {
    PUBLISHED, TO_BE_REVIEWED, REJECTED
}
