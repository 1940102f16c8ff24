package com.jaltelio.QDReader.ui.v3.view;

final class ActionCallback implements com.jaltelio.QDReader.ui.ActionCallback {
	final LoadResultHandler owner;

	ActionCallback(LoadResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction() {
		LoadResultHandler.getCallback(owner).onComplete();
	}
}
