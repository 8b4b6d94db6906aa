package brivotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueryExtractorTest {
	@Test
	public void placeholder() {
		assertEquals(1, 1);
	}
}
