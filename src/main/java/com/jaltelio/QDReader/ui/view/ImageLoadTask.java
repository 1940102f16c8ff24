package com.jaltelio.QDReader.ui.view;

/**
 * Sets the channel's current index, then the indicator image. The index is reduced modulo
 * items.length, so 7 with 5 items gives 2.
 */
final class ImageLoadTask implements Runnable {
	
	final DelayedUpdateRunnable runnable;
	ImageLoadTask(DelayedUpdateRunnable delayedUpdateRunnable,int i){
		runnable=delayedUpdateRunnable;
		position=i;
	}

	        private final int position;
	        @Override
	        public final void run() {
	        	BookStoreChannelView.setCurrentIndex(HeaderScrollTask.getChannelView(runnable.owner), position);
	        	BookStoreChannelView.getPointView(HeaderScrollTask.getChannelView(runnable.owner)).setImageBitmap(HeaderScrollTask.getChannelView(runnable.owner).substring(HeaderScrollTask.getChannelView(runnable.owner).items.length(),position % HeaderScrollTask.getChannelView(runnable.owner).items.length()));
	        }
	    }
