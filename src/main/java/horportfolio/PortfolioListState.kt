package horportfolio

/** Whether the portfolio has nothing to list. */
data class PortfolioListState(val isEmpty: Boolean)
