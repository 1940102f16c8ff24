package com.jaltelio.QDReader.ui.view;

/**
 * Sets the channel's current index, then the indicator image. The index is reduced modulo
 * dotItems.length(), so 7 with 5 items gives 2.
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
	        	BookStoreChannelView.setCurrentIndex(GallerySelectionListener.getOwner(runnable.owner), position);
	        	BookStoreChannelView.getPointView(GallerySelectionListener.getOwner(runnable.owner)).setImageBitmap(GallerySelectionListener.getOwner(runnable.owner).createIndicator(GallerySelectionListener.getOwner(runnable.owner).dotItems.length(),position % GallerySelectionListener.getOwner(runnable.owner).dotItems.length()));
	        }
	    }
