/*
 * Wraps a chapter list in a Data object on top of ModelAPIResp.Success; both data and chapterlist
 * start null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespQuizChapterList extends ModelAPIResp.Success{
	public Data data;

	public static class Data{
		public ArrayList<ChapterList> chapterlist;

		public static class ChapterList{
			public String rackId;
			public String chapter_name;
			public String rack_id;
			public String singleLocking;
			public String multipleLocking;
			public String practicelocking;

			public int practicePaperTime;
			public int singleChapterTime;

			/**
			 * Sets only rackId, chapter_name and rack_id, leaving the locking strings null and
			 * both times at 0; rackId and rack_id are separate fields set independently. With this
			 * constructor declared, ChapterList has no no-argument constructor.
			 */
			public ChapterList(String rackId, String chapter_name, String rack_id) {
				this.rackId = rackId;
				this.chapter_name = chapter_name;
				this.rack_id = rack_id;

			}


		}




	}

}
