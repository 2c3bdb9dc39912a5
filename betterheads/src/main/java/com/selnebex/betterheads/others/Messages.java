/*
 * Reads every text of the Messages section of config.yml into public fields, colorized with &
 * codes. A missing text becomes an empty string, and a missing list becomes an empty list. The
 * constructor reads them at once, so the plugin's files must be ready first. reloadMessages reads
 * the configuration as it is loaded in memory; rereading the file from disk is CustomFile.reload's
 * job. The GUI titles and items hold placeholders that BetterHeads fills in: {CATEGORY}, {TERMS},
 * {PAGE}, {MAX} and {AMOUNT}.
 */
package com.selnebex.betterheads.others;

import com.selnebex.betterheads.BetterHeads;
import com.selnebex.betterheads.utils.LocalUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The colorized texts of the Messages section of config.yml.
 */
public class Messages {

	private BetterHeads plugin;
	/**
	 * Field names do not always match their keys: purchasedCurrency reads Purchased, buildOther
	 * reads Build.Received and buildOtherExtra reads Build.Received-dropped.
	 */
	public String updatingPleaseWait, noPermission, noPermissionForOther, noPermissionToOther, noPermissionForHead,
			invalidTarget, invalidNumber, invalidCategory, invalidHeadId, randomReceived, randomReceivedOther, randomGive,
			youReceivedYourHead, youReceivedAHead, youGaveAHead, cooldownPleaseWait, purchasedCurrency, notEnoughCurrency,
			getSuccess, searchEmpty, searchInvalidLength, searchNoResults, searchNoPermission, searchCooldownPleaseWait,
			buildSuccess, buildOther, buildOtherExtra, reloaded,
			categoriesTitle, headsTitle, searchTitle, categoryLore, closeItem, backItem, previousPage, nextPage, pageItem;
	/**
	 * Each line of the help lists is colorized on its own.
	 */
	public List<String> helpMessageAdmin, helpMessageUser;

	public Messages(BetterHeads plugin) {
		this.plugin = plugin;
		// Needs plugin.getFiles() to return a value already, or get would fail.
		reloadMessages();
	}

	public void reloadMessages() {
		updatingPleaseWait = get("Updating-please-wait");
		noPermission = get("No-permission");
		noPermissionForOther = get("No-permission-for-other");
		noPermissionToOther = get("No-permission-to-other");
		noPermissionForHead = get("No-permission-for-head");
		invalidTarget = get("Invalid-target");
		invalidNumber = get("Invalid-number");
		invalidCategory = get("Invalid-category");
		invalidHeadId = get("Invalid-head-id");
		randomReceived = get("Random.Received");
		randomReceivedOther = get("Random.Received-other");
		randomGive = get("Random.Give");
		youReceivedYourHead = get("Head.Received-your-head");
		youReceivedAHead = get("Head.Received-a-head");
		youGaveAHead = get("Head.Gave-a-head");
		cooldownPleaseWait = get("Cooldown-please-wait");
		purchasedCurrency = get("Purchased");
		notEnoughCurrency = get("Not-enough-currency");
		getSuccess = get("Get-success");
		searchEmpty = get("Search.Empty");
		searchInvalidLength = get("Search.Invalid-length");
		searchNoResults = get("Search.No-results");
		searchNoPermission = get("Search.No-permission");
		searchCooldownPleaseWait = get("Search.Cooldown-please-wait");
		buildSuccess = get("Build.Success");
		buildOther = get("Build.Received");
		buildOtherExtra = get("Build.Received-dropped");
		reloaded = get("Reloaded");
		categoriesTitle = get("GUI.Categories-title");
		headsTitle = get("GUI.Heads-title");
		searchTitle = get("GUI.Search-title");
		categoryLore = get("GUI.Category-lore");
		closeItem = get("GUI.Close");
		backItem = get("GUI.Back");
		previousPage = get("GUI.Previous-page");
		nextPage = get("GUI.Next-page");
		pageItem = get("GUI.Page");
		helpMessageAdmin = getList("Help.Admin");
		helpMessageUser = getList("Help.User");
	}

	private String get(String key) {
		// Every key is read under Messages., with "" when it is absent, so no field is ever null.
		return LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages." + key, ""));
	}

	private List<String> getList(String key) {
		// Each string of the list is colorized and gathered into a new list.
		return plugin.getFiles().getConfig().get().getStringList("Messages." + key).stream().map(LocalUtils::colorize).collect(Collectors.toList());
	}
}
