/*
 * Builds a sectioned RecyclerView list for one draw result: the drawn balls, the user's saved
 * lines that matched the draw with their winnings, the prize tier table (or a waiting notice when
 * no tiers exist yet), share buttons, and, when one exists, a secondary result with the same draw
 * date. The constructor does all prize arithmetic once, filling prizeAmounts and prizeTexts keyed
 * by saved-line id and summing totalPrize, and binding only reads these. Every count and bind
 * method calls rebuild() again to turn a section index into a RowType, so the list shape depends
 * only on matchCount, the size of result.prizes and whether other is null. Headers use
 * EmojiHeaderHolder, the optional matches footer uses HeaderHolder for the total, and every item
 * uses ResultHolder.
 */
package com.miratix.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.AppConfig;
import com.miratix.api.CombinationsCache;
import com.miratix.api.storage.GetCombinations;
import com.miratix.api.storage.SavedNumbersList.Numbers;
import com.miratix.api.storage.StorageResults.Other;
import com.miratix.api.storage.StorageResults.Results;
import com.miratix.api.storage.StorageResults.Results.Prizes;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.CombinationInfo;
import com.miratix.utils.DrawResult;
import com.miratix.utils.LotteryBrand;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.OtherResultsCache;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.SavedNumbersCache;
import com.miratix.utils.ThemeColors;
import com.miratix.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.eujackpot.R;

public class PrizesAdapter extends com.miratix.sections.SectionedAdapter {
	private Context context;
	private Results result;
	private Activity activity;
	private ThemeColors colorScheme;
	/**
	 * Number of saved lines MatchRepository reports for this result; it sizes the MATCHES section
	 * and bounds the constructor loop.
	 */
	private int matchCount;
	private ArrayList<DrawResult> matches;
	private Other other;
    /**
     * isBelgium is true only for country "be"; otherResultAsBalls is true for the listed country
     * codes and for "be", and picks how the OTHER row is drawn.
     */
    private Boolean isBelgium, otherResultAsBalls;
    /**
     * 50dp in pixels, computed once and used for prize rows whose winners column holds two lines.
     */
    private float twoLineRowHeight;

    /**
     * Winnings per saved-line id: the matching tier prize for a single line, or the summed
     * combination tiers for a multiple line. Only winning lines get an entry.
     */
    private HashMap<String, Double> prizeAmounts = new HashMap<>();
    /**
     * Prebuilt HTML text for multiple lines only: the total first, then one line per paying tier.
     */
    private HashMap<String, Spanned> prizeTexts = new HashMap<>();
    /**
     * Stays 0.0 unless at least two lines won; hasFooter relies on this to hide the total footer.
     */
    private Double totalPrize = 0.0;

	/**
	 * Section kinds; rebuild() decides which appear and in what order.
	 */
	private enum RowType { RESULT, MATCHES, PRIZES, AWAITING_PRIZE, SHARE, OTHER }
	
	public PrizesAdapter(Context context, Results result, Activity activity) {
		super();
		this.context = context;
		this.result = result;
		this.activity = activity;
        this.colorScheme = new ThemeColors(context);
		this.matchCount = MatchRepository.getInstance().countForResult(result.resultid);
        this.matches = MatchRepository.getInstance().getForResult(result.resultid);
        // May be null, and then rebuild() leaves out the OTHER section.
        this.other = OtherResultsCache.getInstance().findByDrawDate(result.draw_date);
        String country = UserPreferences.getCountry(context);
        this.isBelgium = country.equals("be");
        this.otherResultAsBalls = country.equals("ie") || country.equals("ch") || country.equals("lu") || country.equals("sk") || country.equals("is") || country.equals("dk") || country.equals("cz") || country.equals("fi") || isBelgium;

        // Converts 50 dip to pixels with the screen density, e.g. density 2.0 gives 100.0.
        this.twoLineRowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

		// Assumes getForResult returns at least matchCount entries. A line no longer found in
		// SavedNumbersCache is skipped, as bindItem skips it.
		if (matchCount > 0) {
			for (int i = 0; i < matchCount; i++) {
                DrawResult drawResult = this.matches.get(i);
				Numbers numbers = SavedNumbersCache.getInstance().findById(drawResult.numbersId);
				if (numbers == null) continue;
				// Matched counts are compared with a tier's or combination's numbers and stars
				// counts to find the payout.
				int numberMatches = drawResult.matchedNumbers.size();
				int starMatches = drawResult.matchedStars.size();

                // A multiple line pays through the combination table for the line's own country
                // rather than one tier.
                if (numbers.isMultiple) {
                    ArrayList<GetCombinations.Results> combinations = CombinationsCache.getCombinationsByCountry(numbers.country);
					// Played numbers and stars are split on single spaces after trimming, e.g. "1
					// 2 3 4 5 6 7" counts as 7 numbers, to match a combination's mc_numbers and
					// mc_stars.
					ArrayList<String> myNumbers = new ArrayList<>(Arrays.asList(numbers.numbers.trim().split(" ")));
					ArrayList<String> myStars = new ArrayList<>(Arrays.asList(numbers.stars.trim().split(" ")));

                    for (GetCombinations.Results combination : combinations) {
                        // A row applies only when it describes a line of the same played size and
                        // the same match counts; the break below stops at the first such row.
                        if (myNumbers.size() == combination.mc_numbers && myStars.size() == combination.mc_stars) {
                            if (numberMatches == combination.numbers && starMatches == combination.stars) {
                                // Each entry has the form "<prize tier>x<count>"
                                ArrayList<String> prizesPerMatch = new ArrayList<>(Arrays.asList(combination.prizes.trim().split(",")));
                                double totalPrizeMultiple = 0.0;
                                ArrayList<String> multiplePrizes = new ArrayList<>();

                                for (String prizePerMatch : prizesPerMatch) {
                                    // E.g. "3x2" gives tier index 2 (the third entry of
                                    // result.prizes after subtracting 1) and count 2; if that tier
                                    // pays 10.0, 20.0 is added.
                                    List<String> prizeGroup = Arrays.asList(prizePerMatch.trim().split("x"));
                                    Integer prizeIndex = Integer.parseInt(prizeGroup.get(0)) - 1;
                                    Integer prizeCount = Integer.parseInt(prizeGroup.get(1));

                                    // A tier number of 0 or less gives a negative index and adds
                                    // nothing.
                                    if (prizeIndex >= 0) {
                                        // get throws IndexOutOfBoundsException for a tier past the
                                        // end of result.prizes; the catch only logs it and the
                                        // loop goes on with the next entry.
                                        try {
                                            if (result.prizes.get(prizeIndex) != null) {
                                                double tierPrize = result.prizes.get(prizeIndex).prize;
                                                totalPrizeMultiple += (tierPrize * prizeCount);
                                                String formatted = ResultUtils.getCurrencyFormat(false).format(result.prizes.get(prizeIndex).prize);
                                                multiplePrizes.add(String.format(context.getString(R.string.line_multiple), formatted, prizeCount));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // A line whose combination pays nothing gets no entry in either
                                // map, so bindItem shows no prize text for it.
                                if (totalPrizeMultiple > 0.0) {
                                    prizeAmounts.put(drawResult.numbersId, totalPrizeMultiple);
                                    String strPrize = ResultUtils.getCurrencyFormat(false).format(totalPrizeMultiple);
                                    // The hex colour is written into an HTML font tag, with a
                                    // lighter value in dark mode.
                                    String highlightColor = "#003300";

                                    if (colorScheme.isDarkMode()) {
                                        highlightColor = "#a8f7b2";
                                    }

                                    String prizeAmount = String.format(context.getString(R.string.prize_amount), String.format("<strong><font color=\"" + highlightColor + "\">%s</font></strong>", strPrize));

                                    if (!numbers.country.isEmpty()) {
                                        prizeAmount = String.format("%s %s", UserPreferences.getFlagEmoji(numbers.country), prizeAmount);
                                    }

                                    // The total line goes above the tier lines; all are joined
                                    // with <br> and parsed once into a Spanned.
                                    multiplePrizes.add(0, prizeAmount);
                                    Spanned text = ResultUtils.fromHtml(TextUtils.join("<br>", multiplePrizes));
                                    prizeTexts.put(drawResult.numbersId, text);
                                }
                                // Stops scanning combinations after the first matching row, even
                                // if it paid nothing.
                                break;
                            }
                        }
					}
				} else {
					// A single line takes the first tier whose numbers and stars counts equal its
					// matches; a line with no such tier gets no entry.
					for (Prizes prize : result.prizes) {
						if (numberMatches == prize.numbers && starMatches == prize.stars) {
                            prizeAmounts.put(drawResult.numbersId, prize.prize);
							break;
						}
					}
				}
			}

            // A total is only shown when more than one saved line has won
            if (this.prizeAmounts.size() > 1) {
                // E.g. winning lines of 5.0 and 12.5 give totalPrize 17.5; with one winning line
                // the loop never runs and the footer stays hidden.
                for (Double prize: prizeAmounts.values()) {
                    totalPrize += prize;
                }
            }
		}
	}
	
	/**
	 * One item layout serves every item section; bindItem shows or hides its parts, so each view
	 * it changes is reset before use.
	 */
	class ResultHolder extends RecyclerView.ViewHolder {
		private final View rowView;
		private final LinearLayout container, ballsRow, prizeColumns;
		private final TextView date, bottomText, prizeLeft, prizeCenter, prizeRight;
		private final ImageView actionImage;
		
		ResultHolder(View itemView) {
			super(itemView);
			rowView = itemView;
			container = itemView.findViewById(R.id.linear_container);
			date = itemView.findViewById(R.id.top);
			ballsRow = itemView.findViewById(R.id.result_balls);
			bottomText = itemView.findViewById(R.id.bottom);
			actionImage = itemView.findViewById(R.id.row_action_image);
			prizeColumns = itemView.findViewById(R.id.prize_columns);
			prizeLeft = itemView.findViewById(R.id.prize_left);
			prizeCenter = itemView.findViewById(R.id.prize_center);
			prizeRight = itemView.findViewById(R.id.prize_right);
		}
	}
	
	/**
	 * Used only for the MATCHES footer that shows the total.
	 */
	class HeaderHolder extends RecyclerView.ViewHolder {
		final TextView title;
		private final LinearLayout columns;
		
		HeaderHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.header);
			columns = itemView.findViewById(R.id.header_columns);
		}
	}
	
	/**
	 * Holder for every section header; its emoji container is shown only for the OTHER section.
	 */
	class EmojiHeaderHolder extends RecyclerView.ViewHolder {
		final TextView title, emojiLeft, emojiRight;
		private final LinearLayout columns;
		final LinearLayout emojiContainer;
		
		EmojiHeaderHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.header);
			columns = itemView.findViewById(R.id.header_columns);
			emojiContainer = itemView.findViewById(R.id.linear_header_emoji);
			emojiLeft = itemView.findViewById(R.id.header_emoji_left);
			emojiRight = itemView.findViewById(R.id.header_emoji_right);
		}
	}

    /**
     * Builds a fresh list each call, in the order RESULT, MATCHES if any lines matched, PRIZES or
     * AWAITING_PRIZE, SHARE, then OTHER if present. E.g. no matches, no tiers yet and no other
     * result gives [RESULT, AWAITING_PRIZE, SHARE], three sections.
     */
    private ArrayList<RowType> rebuild() {
        ArrayList<RowType> sections = new ArrayList<>();
        sections.add(RowType.RESULT);
        if (matchCount > 0) sections.add(RowType.MATCHES);
        if (result.prizes.size() > 0) {
            sections.add(RowType.PRIZES);
        } else {
            sections.add(RowType.AWAITING_PRIZE);
        }
        sections.add(RowType.SHARE);
        if (other != null) sections.add(RowType.OTHER);

        return sections;
    }

    @Override
    public int countSections() {
        return rebuild().size();
    }

    @Override
    protected int countItems(int section) {
        // MATCHES has one row per matched line and PRIZES one per tier; every other section has a
        // single row.
        int rowCount = 0;
        if (rebuild().get(section) == RowType.RESULT) {
            rowCount = 1;
        } else if (rebuild().get(section) == RowType.MATCHES) {
            rowCount = matchCount;
        } else if (rebuild().get(section) == RowType.PRIZES) {
            rowCount = result.prizes.size();
        } else if (rebuild().get(section) == RowType.AWAITING_PRIZE) {
            rowCount = 1;
        } else if (rebuild().get(section) == RowType.OTHER) {
            rowCount = 1;
        } else if (rebuild().get(section) == RowType.SHARE) {
            rowCount = 1;
        }

        return rowCount;
    }

    @Override
    protected boolean hasFooter(int section) { return totalPrize > 0.0 && rebuild().get(section) == RowType.MATCHES; }

	@Override
	protected RecyclerView.ViewHolder createHeader(ViewGroup parent, int viewType) { return createEmojiHeaderHolder(parent, viewType); }
	
	@Override
	protected RecyclerView.ViewHolder createFooter(ViewGroup parent, int viewType) { return createHeaderHolder(parent, viewType); }
	
	@Override
	protected RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) { return createResultHolder(parent, viewType); }
	
	protected EmojiHeaderHolder createEmojiHeaderHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
		return new EmojiHeaderHolder(view);
	}
	
	protected PrizesAdapter.ResultHolder createResultHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
		return new ResultHolder(view);
	}
	
	protected HeaderHolder createHeaderHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
		return new HeaderHolder(view);
	}
	
	@Override
	protected void bindHeader(RecyclerView.ViewHolder holder, int section) {
		bindEmojiHeader((EmojiHeaderHolder) holder, section);
	}

	@Override
	protected void bindFooter(RecyclerView.ViewHolder holder, int section) { bindTotalHeader((HeaderHolder) holder, section); }

	/**
	 * Resets title colour, visibility, drawables, background and the column and emoji views first,
	 * because a recycled header may last have served another section.
	 */
	protected void bindEmojiHeader(EmojiHeaderHolder holder, int section) {
		holder.title.setTextColor(Color.WHITE);
		holder.title.setVisibility(View.VISIBLE);
		holder.columns.setVisibility(View.GONE);
		holder.emojiContainer.setVisibility(View.GONE);
		holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

		if (rebuild().get(section) == RowType.RESULT) {
			// Fills draw_date with the draw number and the weekday plus date of the draw.
			holder.title.setText(String.format(context.getString(R.string.draw_date), result.draw, ResultUtils.formatWeekday(result.draw_date, false) + ", " + ResultUtils.formatDate(result.draw_date)));
		} else if (rebuild().get(section) == RowType.MATCHES) {
			// The matches title colour depends on the configured game type.
			if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
				holder.title.setTextColor(ContextCompat.getColor(context, R.color.boldOrange));
			} else {
				holder.title.setTextColor(ContextCompat.getColor(context, R.color.lightGreen));
			}
			holder.title.setText(R.string.tab_mynumbers);
		} else if (rebuild().get(section) == RowType.PRIZES) {
			// The prize section header shows the column labels instead of a title.
			holder.title.setVisibility(View.GONE);
			holder.columns.setVisibility(View.VISIBLE);
		} else if (rebuild().get(section) == RowType.AWAITING_PRIZE) {
			holder.title.setTextColor(ContextCompat.getColor(context, R.color.yellow));
			holder.title.setText(R.string.awaiting_prize_breakdown);
		} else if (rebuild().get(section) == RowType.SHARE) {
			if (colorScheme.isDarkMode()) {
				holder.title.setTextColor(ContextCompat.getColor(context, R.color.lightSilver));
				holder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
			} else {
				holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
				holder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.lightSilver));
			}
			holder.title.setText(R.string.share);
		} else if (rebuild().get(section) == RowType.OTHER) {
			holder.title.setVisibility(View.GONE);
			holder.emojiContainer.setVisibility(View.VISIBLE);
			Resources resources = context.getResources();
			String packageName = context.getPackageName();

			// Any exception here is only logged; the header keeps whatever the views held.
			try {
				if (!packageName.isEmpty() && !other.country.isEmpty()) {
					// getIdentifier returns 0 when no string named "game_<country>" exists, and
					// then the left text is not set.
					int resourceId = resources.getIdentifier(String.format("game_%s", other.country), "string", packageName);

					if (resourceId != 0) {
						holder.emojiLeft.setText(context.getString(resourceId));
					}

					holder.emojiRight.setText(UserPreferences.getFlagEmoji(other.country));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Colours the total by theme, then shows totalPrize in the currency format through
	 * total_amount.
	 */
	protected void bindTotalHeader(HeaderHolder holder, int section) {
        if (colorScheme.isDarkMode()) {
            holder.title.setBackgroundColor(Color.BLACK);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.lightGreen));
        } else {
            holder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.lighterGreen));
            holder.title.setTextColor(Color.BLACK);
        }

        holder.title.setVisibility(View.VISIBLE);
        holder.columns.setVisibility(View.GONE);
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        String strTotalPrize = ResultUtils.getCurrencyFormat(false).format(totalPrize);
        holder.title.setText(String.format(context.getString(R.string.total_amount), strTotalPrize));
    }

	@SuppressLint("SetTextI18n")
	@Override
	protected void bindItem(RecyclerView.ViewHolder holder, int section, int index) {
		bindItem((ResultHolder) holder, section, index);
	}

	/**
	 * Resets every property that any section below changes, since RecyclerView reuses holders
	 * across sections; e.g. a PRIZES row hides container and may raise prizeColumns' height, which
	 * a later RESULT row must undo.
	 */
	@SuppressLint("SetTextI18n")
	protected void bindItem(ResultHolder holder, int section, int position) {
	    holder.container.setVisibility(View.VISIBLE);
	    holder.container.setBackgroundColor(colorScheme.rowBackgroundNormal);
		holder.date.setVisibility(View.GONE);
		holder.bottomText.setVisibility(View.GONE);
		holder.actionImage.setVisibility(View.GONE);
		holder.ballsRow.setVisibility(View.GONE);
		holder.ballsRow.removeAllViews();
		holder.prizeColumns.setVisibility(View.GONE);
        holder.prizeColumns.setBackgroundColor(colorScheme.rowBackgroundNormal);
		holder.rowView.setOnClickListener(null);
        holder.bottomText.setGravity(Gravity.START);
        holder.bottomText.setTextSize(14);
        holder.bottomText.setTypeface(null, Typeface.NORMAL);
        // Undoes the two-line height the PRIZES branch may set on a recycled row.
        holder.prizeColumns.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        holder.date.setTextColor(colorScheme.rowTextNormal);
        holder.bottomText.setTextColor(colorScheme.rowTextNormal);
	    
		if (rebuild().get(section) == RowType.RESULT) {
			holder.ballsRow.setVisibility(View.VISIBLE);
			// renderBalls gets the whole row view and fills its balls row.
			ResultUtils.renderBalls(context, holder.rowView, result.numbers, result.stars);
		} else if (rebuild().get(section) == RowType.MATCHES) {
            // position indexes matches directly, in the same order the constructor walked it.
            DrawResult combination = matches.get(position);
			Numbers numbers = SavedNumbersCache.getInstance().findById(combination.numbersId);

			// If the saved line is no longer in the cache, the row stays an empty container.
			if (numbers != null) {
				holder.ballsRow.setVisibility(View.VISIBLE);
				ResultUtils.renderBalls(context, holder.rowView, numbers.numbers, numbers.stars, combination.matchedNumbers, combination.matchedStars);

				if (!numbers.name.isEmpty()) {
					holder.date.setVisibility(View.VISIBLE);
					holder.date.setText(numbers.name);
				}

                // Single lines show one amount with the sum highlighted; multiple lines show the
                // text prebuilt in the constructor.
                if (!numbers.isMultiple) {
                    Double prizeAmount = prizeAmounts.get(combination.numbersId);

                    if (prizeAmount != null) {
                        String strPrize = ResultUtils.getCurrencyFormat(false).format(prizeAmount);
                        String prize = String.format(context.getString(R.string.prize_amount), strPrize);
                        holder.bottomText.setVisibility(View.VISIBLE);
                        holder.bottomText.setText(prize);

                        int highlightColor = ContextCompat.getColor(context, R.color.darkGreen);

                        if (colorScheme.isDarkMode()) {
                            highlightColor = ContextCompat.getColor(context, R.color.lightGreen);
                        }

                        // Restyles only the strPrize part inside the prize sentence with the
                        // highlight colour.
                        ResultUtils.highlightTextStyled(prize, holder.bottomText, strPrize, highlightColor);
                    }
                } else {
                    Spanned prizeText = prizeTexts.get(combination.numbersId);

                    if (prizeText != null) {
                        holder.bottomText.setVisibility(View.VISIBLE);
                        holder.bottomText.setText(prizeText);
                    }
                }
			}
		} else if (rebuild().get(section) == RowType.PRIZES) {
            // A prize row hides the normal container and uses the three columns: combination,
            // winners, prize.
            Prizes prize = result.prizes.get(position);
			holder.container.setVisibility(View.GONE);
			holder.prizeColumns.setVisibility(View.VISIBLE);

			holder.prizeLeft.setTextColor(colorScheme.rowTextNormal);
			holder.prizeCenter.setTextColor(colorScheme.rowTextNormal);
			holder.prizeRight.setTextColor(colorScheme.rowTextNormal);
			holder.prizeRight.setTypeface(Typeface.DEFAULT);

			CombinationInfo comboInfo = new CombinationInfo(context, prize.numbers, prize.stars);

			// The left column uses the plural lines text under one game type and the single line
			// text otherwise.
			if (AppConfig.gameType == LotteryBrand.MIRATIX) {
				holder.prizeLeft.setText(comboInfo.getLinesText());
			} else {
				holder.prizeLeft.setText(comboInfo.getLineText());
			}

            if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
                // Shows winners_double with one decimal and grouping, e.g. 1234.5 gives "1,234.5"
                // in an English default locale.
                holder.prizeCenter.setText(String.format("%,.1f", prize.winners_double));
            } else {
                String strWinners = ResultUtils.formatNumber(prize.winners);

                // A negative winners_all means no all-countries count, so only the local winners
                // count is shown.
                if (prize.winners_all >= 0) {
                    String strWinnersAll = ResultUtils.formatNumber(prize.winners_all);
                    ArrayList<String> winners = new ArrayList<>();
                    // If no flag is found for the cached country, only the local count is shown,
                    // on one line.
                    String countryFlag = UserPreferences.getFlagEmoji(ResultsCache.getInstance().country);

                    if (countryFlag != null) {
                        winners.add(countryFlag + " " + strWinners);
                        String dim = "gray";
                        if (colorScheme.isDarkMode()) dim = "#a7b8c9";
                        // The second line shows winners_all in a dimmed colour, lighter in dark
                        // mode.
                        winners.add("\ud83c\uddea\ud83c\uddfa<font color='" + dim + "'> " + strWinnersAll + "</font>");

                        if (AppConfig.gameType != LotteryBrand.MIRATIX) {
                            // Two lines need the taller 50dp row, except under MIRATIX.
                            holder.prizeColumns.getLayoutParams().height = (int) this.twoLineRowHeight;
                        }
                    } else {
                        winners.add(strWinners);
                    }

                    holder.prizeCenter.setText(ResultUtils.fromHtml(TextUtils.join("<br>", winners)));
                } else {
                    holder.prizeCenter.setText(strWinners);
                }
            }

			// The right column is the tier prize in the currency format.
			holder.prizeRight.setText(ResultUtils.getCurrencyFormat(false).format(prize.prize));
		} else if (rebuild().get(section) == RowType.AWAITING_PRIZE) {
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.bottomText.setText(R.string.check_later);
        } else if (rebuild().get(section) == RowType.SHARE) {
			holder.ballsRow.setVisibility(View.VISIBLE);
			// The share row renders share circles into the balls row, passing the activity along.
			ResultUtils.renderShareCircles(context, holder.rowView, result, activity);
		} else if (rebuild().get(section) == RowType.OTHER) {
			holder.date.setVisibility(View.VISIBLE);
			holder.bottomText.setVisibility(View.VISIBLE);
            // The OTHER row shows a date, text and a share icon on the normal background.
            holder.container.setBackgroundColor(colorScheme.rowBackgroundNormal);
            holder.actionImage.setVisibility(View.VISIBLE);
            holder.actionImage.setColorFilter(colorScheme.rowInfoNormal);
            holder.bottomText.setTextSize(14);
            holder.bottomText.setTypeface(null, Typeface.NORMAL);
            holder.actionImage.setImageResource(R.drawable.ic_glyph_solid_share_alt);
			String date = ResultUtils.formatWeekday(other.draw_date, false) + ", " + ResultUtils.formatDate(other.draw_date);
			holder.date.setText(date);
			// This local shadows the Results field for the rest of the branch; it holds the other
			// draw's string and may be shortened below.
			String result = other.result;

            // Shown as large bold centred text instead of balls.
            if (!this.otherResultAsBalls) {
                holder.bottomText.setText(other.result);
                holder.bottomText.setTextSize(40);
                holder.bottomText.setTypeface(null, Typeface.BOLD);
                holder.bottomText.setTextColor(colorScheme.rowTextNormal);
                holder.bottomText.setGravity(Gravity.CENTER);
            } else {
                holder.ballsRow.setVisibility(View.VISIBLE);
                holder.actionImage.setImageResource(R.drawable.ic_glyph_solid_share_alt);

                if (isBelgium) {
                    // The last value of the result is the star sign
                    ArrayList<String> numbers = new ArrayList<>(Arrays.asList(result.trim().split(" ")));
                    String starSign = numbers.get(numbers.size() - 1);
                    numbers.remove(numbers.size() - 1);
                    result = TextUtils.join(" ", numbers);
                    holder.bottomText.setText(ResultUtils.fromHtml(String.format(context.getString(R.string.star_sign), ResultUtils.getStarSignHtml(context, colorScheme, starSign))));
                } else {
                    // Other ball countries show balls only, without text.
                    holder.bottomText.setVisibility(View.GONE);
                }

                holder.ballsRow.removeAllViews();
                // Rendered with an empty stars string, so only the numbers appear.
                ResultUtils.renderBalls(context, holder.rowView, result, "");
            }

			// A tap anywhere on the row shares the other result.
			holder.rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareOtherResult(other);
				}
			});
		}
	}
	
	/**
	 * Logs an analytics event, then sends a three-line plain-text message: app name with the date,
	 * the raw result string, and share_other_result_path filled with otherid and the first locale
	 * part. The chooser lets the user pick the target app.
	 */
	private void shareOtherResult(Other result) {
		AnalyticsTracker.instance.logResult("Share Other Result", null);
		String date = ResultUtils.formatWeekday(result.draw_date, false) + ", " + ResultUtils.formatDate(result.draw_date);
		ArrayList<String> messageData = new ArrayList<>();
		messageData.add(context.getString(R.string.app_name) + " - " + date);
		messageData.add(result.result);
		messageData.add(String.format(context.getString(R.string.share_other_result_path), String.valueOf(result.otherid), ResultUtils.getLocaleParts()[0]));
		String message = TextUtils.join("\n", messageData);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_slogan));
		intent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
	}
}
